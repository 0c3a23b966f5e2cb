/*
 * A collapsible row with a header (title, description, indicator, arrow) and up to six option
 * frames, all inflated from one layout. Each frame gets a label and a tag, an Integer or a String,
 * through setOptionValue or setOptionTag. setSubOption marks preselected frames by tag text. In
 * single-select mode currentFrame holds the chosen frame, read back by getCurrentOption or
 * getCitiy. In multi-select mode selectedFrames collects them. OptionRowClickListener, shared
 * through clickHandler, updates these fields on clicks and then notifies the OptionRowListener.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;

import java.util.ArrayList;
import java.util.List;

public class OptionRowView extends LinearLayout implements View.OnClickListener{
	
	private RelativeLayout headerRow;
	private TextView titleView;
	private TextView descView;
	/**
	 * Its background becomes arrow_original_point once an option is chosen, and the _hl variant
	 * when multi-select empties.
	 */
	ImageView indicator;
	View expandView;
	
	/**
	 * Chosen frame in single-select mode; null until a click or a matching setSubOption sets it.
	 */
	LinearLayout currentFrame;
	LinearLayout firstOption;
	LinearLayout secondOption;
	LinearLayout thirdOption;
	LinearLayout fourthOption;
	LinearLayout fifthOption;
	LinearLayout sixthOption;
	private LinearLayout subContainer;
	private ImageView arrowIcon;
	private int titleTag;
	private String desc;
	private int titleBg = 0;
	private boolean itemSelected = false;
	
	Context context;
	OptionRowListener itemClickListener;
	
	/**
	 * Set only by setTitleTag(52); it must be set before setSubOption, which branches on it.
	 */
	public boolean multiSelect = false;
	/**
	 * Raw list of chosen frame views in multi-select mode, kept in the order they were added.
	 */
	public List selectedFrames = new ArrayList();
	
	
	
	public OptionRowView(Context context, OptionRowListener itemClickListener) {
		super(context);
		this.context = context;
		// Inflates into this view itself, so the findViewById calls below search the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.uioptionrow, this, true);
		this.itemClickListener = itemClickListener;
		headerRow = (RelativeLayout) findViewById(R.id.item_text);
		headerRow.setOnClickListener(clickHandler);
		titleView = (TextView) findViewById(R.id.title);
		descView = (TextView) findViewById(R.id.desc);
		indicator = (ImageView) findViewById(R.id.indicator);
		expandView = findViewById(R.id.opts);
		firstOption = (LinearLayout) findViewById(R.id.option_first);
		secondOption = (LinearLayout) findViewById(R.id.option_two);
		thirdOption = (LinearLayout) findViewById(R.id.option_three);
		fourthOption = (LinearLayout) findViewById(R.id.option_four);
		fifthOption = (LinearLayout) findViewById(R.id.option_five);
		sixthOption = (LinearLayout) findViewById(R.id.option_six);
		firstOption.setOnClickListener(clickHandler);
		secondOption.setOnClickListener(clickHandler);
		thirdOption.setOnClickListener(clickHandler);
		fourthOption.setOnClickListener(clickHandler);
		fifthOption.setOnClickListener(clickHandler);
		sixthOption.setOnClickListener(clickHandler);
		subContainer = (LinearLayout) findViewById(R.id.sub_container);
		arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
		
		
	}

	/**
	 * Maps 0 to 5 onto the six frames; any other index, such as 7 or -1, falls back to the first
	 * frame.
	 */
	private LinearLayout frameAt(int i){
		LinearLayout frame;
		switch (i) {
		case 0:
			frame = firstOption;
			break;
		case 1:
			frame = secondOption;
			break;
		case 2: 
			frame = thirdOption;
			break;
		case 3: 
			frame = fourthOption;
			break;
		case 4: 
			frame = fifthOption;
			break;
		case 5: 
			frame = sixthOption;
			break;
		
		default:
			frame = firstOption;
			break;
		}
		return frame;
	}
	public void markSelected(){
		this.itemSelected=true;
	}
	
	/**
	 * The int tag is boxed to an Integer, the form getCurrentOption reads back.
	 */
	public void setOptionValue(int i,int tag,String value){
		LinearLayout frame = frameAt(i);
		((TextView)frame.findViewById(R.id.option_text_view)).setText(value);
		frame.setTag(tag);
	}
	
	public void setOptionTag(int i,String tag,String value){
		LinearLayout frame = frameAt(i);
		((TextView)frame.findViewById(R.id.option_text_view)).setText(value);
		frame.setTag(tag);
	}
	public boolean isExpanded() {
		// isShown is true only when the panel and every ancestor are visible, so a collapsed row
		// reports false.
		return expandView.isShown();
	}
	public String getCitiy(){
		// A hidden row yields an empty string; a visible row needs currentFrame set and returns
		// its tag as a String.
		if(getVisibility()==VISIBLE){
			return (String)currentFrame.getTag();
		}else{
			return "";
		}
	}
	public LinearLayout getCurrentFrame(){
		return currentFrame;
	}
	
	public int getCurrentOption(){
		int optionIdx = -1;
		// Any failure gives -1: a null tag, a String tag from setOptionTag (ClassCastException) or
		// a null currentFrame (NullPointerException).
		try {
			if(currentFrame.getTag()!=null){
				optionIdx =  (Integer) currentFrame.getTag();
			}else{
				optionIdx = -1;
			}
		} catch (Exception e) {
			optionIdx = -1 ;
		}
		return optionIdx;
	}
	
	public String getDesc() {
		
		return desc;
	}
	
	public boolean getItemSelected(){
		return itemSelected;
	}
	
	public String getTitle() {
		
		return titleView.getText().toString();
	}
	public int getTitleTag() {
		return titleTag;
	}
	
	public void onClick(View v) {
		
	}
	
	public void setDesc(String desc) {
		if("".equals(desc)|| desc==null){
			this.desc = "";
		}
		this.desc = desc;
		descView.setText(this.desc);
	}
	
	
	public void setExpandView(int expandView) {
		// Only the arrow changes with the state; INVISIBLE and unknown values show the down icon,
		// like GONE.
		if(expandView == View.GONE){
			arrowIcon.setImageResource(R.drawable.collapse_tab_icon_down);
		}else if(expandView == View.VISIBLE){
			arrowIcon.setImageResource(R.drawable.collapse_tab_icon_up);
		}else{
			arrowIcon.setImageResource(R.drawable.collapse_tab_icon_down);	
		}
		this.expandView.setVisibility(expandView);
	}
	
	public void setItemClick(OptionRowListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public void setItemIdx(int i) {
		
	}
	
	/**
	 * Preselects frames by tag text. In multi-select mode opts is split on commas, and each frame
	 * whose tag text equals any part is marked and added, so "1,3" with tags 0 to 5 marks the
	 * second and fourth frames. In single mode the whole string must equal one tag, and that frame
	 * becomes currentFrame. Frames without a tag compare as "null".
	 */
	public void setSubOption(String opts) {
		LinearLayout[] sbs =  new LinearLayout[] {firstOption,secondOption,thirdOption,fourthOption,fifthOption,sixthOption};
		String[] s = opts.split(",");
		for(int i =0 ;i<sbs.length;i++){
			if(multiSelect==true){
				if(s!=null&&s.length>0){
					for (int j = 0 ;j < s.length;j++){
						if(String.valueOf(sbs[i].getTag()).equals(s[j])){
							((ImageView)sbs[i].findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
							selectedFrames.add(sbs[i]);
						}
					}
				}
			}else{
				if(opts.equals(String.valueOf(sbs[i].getTag()))){
					((ImageView)sbs[i].findViewById(R.id.option_indicator_v)).setImageResource(R.drawable.option_optn_icon_com);
					currentFrame = sbs[i];
				}
			}
		}
		// The plain indicator is set whether or not any tag matched.
		indicator.setBackgroundResource(R.drawable.arrow_original_point);
	}
	
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setTitleBg(int bg) {
		this.titleBg=bg;
		switch (bg) {
		// Only 10003 changes anything, switching the arrow to the up icon; other values are just
		// stored.
		case 10003:
			arrowIcon.setImageResource(R.drawable.collapse_tab_icon_up);
			break;
		default:
			break;
		}
	}
	
	public void setTitleTag(int titleTag) {
		this.titleTag = titleTag;
		// Any other tag leaves multiSelect as it was, so this setter cannot turn the mode back
		// off.
		if(titleTag == 52){
			multiSelect = true;
		}
	}
	
	public void setViews(int count) {
		// Shows the first count frames and hides the rest: a count of 0 or less behaves as 1, and
		// a count above 6 leaves all visibilities unchanged.
		if(count<=1){
			this.firstOption.setVisibility(View.VISIBLE);
			this.secondOption.setVisibility(View.GONE);
			this.thirdOption.setVisibility(View.GONE);
			this.fourthOption.setVisibility(View.GONE);
			this.fifthOption.setVisibility(View.GONE);
			this.sixthOption.setVisibility(View.GONE);
		}else if(count<=2){
			this.firstOption.setVisibility(View.VISIBLE);
			this.secondOption.setVisibility(View.VISIBLE);
			this.thirdOption.setVisibility(View.GONE);
			this.fourthOption.setVisibility(View.GONE);
			this.fifthOption.setVisibility(View.GONE);
			this.sixthOption.setVisibility(View.GONE);
		}else if(count<=3){
			this.firstOption.setVisibility(View.VISIBLE);
			this.secondOption.setVisibility(View.VISIBLE);
			this.thirdOption.setVisibility(View.VISIBLE);
			this.fourthOption.setVisibility(View.GONE);
			this.fifthOption.setVisibility(View.GONE);
			this.sixthOption.setVisibility(View.GONE);
		}else if(count<=4){
			this.firstOption.setVisibility(View.VISIBLE);
			this.secondOption.setVisibility(View.VISIBLE);
			this.thirdOption.setVisibility(View.VISIBLE);
			this.fourthOption.setVisibility(View.VISIBLE);
			this.fifthOption.setVisibility(View.GONE);
			this.sixthOption.setVisibility(View.GONE);
		}else if(count<=5){
			this.firstOption.setVisibility(View.VISIBLE);
			this.secondOption.setVisibility(View.VISIBLE);
			this.thirdOption.setVisibility(View.VISIBLE);
			this.fourthOption.setVisibility(View.VISIBLE);
			this.fifthOption.setVisibility(View.VISIBLE);
			this.sixthOption.setVisibility(View.GONE);
		}else if(count<=6){
			this.firstOption.setVisibility(View.VISIBLE);
			this.secondOption.setVisibility(View.VISIBLE);
			this.thirdOption.setVisibility(View.VISIBLE);
			this.fourthOption.setVisibility(View.VISIBLE);
			this.fifthOption.setVisibility(View.VISIBLE);
			this.sixthOption.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * constructor attaches it to the header and frames.
	 */
	private View.OnClickListener clickHandler = new OptionRowClickListener(this);
}
