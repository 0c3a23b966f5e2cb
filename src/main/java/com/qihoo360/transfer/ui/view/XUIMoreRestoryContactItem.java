/*
 * Lays out one clickable row of a restore-contacts list by hand: a scrolling title line, a smaller
 * size line under it, an arrow on the right and a one-pixel divider along the bottom. initViews
 * creates the children once from either constructor. onMeasure fixes the row at 64dp tall and the
 * arrow at 12dp square, and onLayout places the children from those measured sizes. Clicks go to a
 * RestoreContactItemClick built with this row, and setListener stores the listener it may use.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.util.DensityUtil;

public class XUIMoreRestoryContactItem extends ViewGroup {
	private Context context = null;
	
	public TextView titleView = null;
	public TextView sizeView = null;
	private FrameLayout divider = null;
	private ImageView arrowView = null;
	
	private boolean checked = false;
	
	private int marginLeft = 0;
	private int itemHeight = 0;
	
	private int spacingTop = 0;
	private int spacingBottom = 0;
	
	protected OnRestoreContactItemListener listener = null;
	public XUIMoreRestoryContactItem(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public XUIMoreRestoryContactItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		 marginLeft = DensityUtil.dpToPx(context, 0.f);
		 itemHeight = DensityUtil.dpToPx(context, 64.f);
		 
		
		 titleView = new TextView(context);
		 titleView.setSingleLine(true);
		 titleView.setSelected(true); //	用于跑马灯效果
		 titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		 titleView.setMarqueeRepeatLimit(2);
		 titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		 titleView.setTextColor(context.getResources().getColor(R.color.white));
		 addView(titleView);
		 
		 sizeView = new TextView(context);
		 sizeView.setSingleLine(true);
		 sizeView.setEllipsize(TextUtils.TruncateAt.END);
		 sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		 sizeView.setTextColor(context.getResources().getColor(R.color.white60));
		 addView(sizeView);
		 
		 setClickable(true);
		 this.setBackgroundResource(R.drawable.bg_item_presantor);
		 this.setOnClickListener(new RestoreContactItemClick(this));
		 
		 arrowView = new ImageView(context);
		 arrowView.setBackgroundResource(R.drawable.list_arrow_drawable);
		 addView(arrowView);
		 
		 divider = new FrameLayout(context);
		 divider.setBackgroundColor(context.getResources().getColor(R.color.black_spilte_color));
		 addView(divider);
	}
	
	public String getSize(){
		return sizeView.getText().toString();
	}
	
	public String getTitle(){
		return titleView.getText().toString();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Centres the title and size lines as one block. For example, a 168px row with a 50px
		// title, a 13px gap and a 30px size line gives top = (168-50-30-13)/2 = 37. Text runs from
		// 24dp in to 18dp from the right edge.
		int margin = DensityUtil.dpToPx(context, 24.f);
		int titleMargin = DensityUtil.dpToPx(context, 5.f);
		
		int top = (getHeight() - titleView.getMeasuredHeight() - sizeView.getMeasuredHeight() - titleMargin)/2;
		int left = margin;
		
		int right = getWidth() - DensityUtil.dpToPx(context, 18.f);
		int bottom = top+titleView.getMeasuredHeight();
		
		titleView.layout(left,top,right,bottom);
		
		top = bottom + titleMargin;
		bottom = top + titleView.getMeasuredHeight();
		
		sizeView.layout(left,top,right,bottom);
		
		 // The arrow spans 36dp to 24dp from the right edge, which matches its 12dp measured
		 // width, and is centred vertically.
		 left = getWidth() - DensityUtil.dpToPx(context, 36.f);
		 top = (getHeight() - arrowView.getMeasuredHeight())/2;
		 right = getWidth() - DensityUtil.dpToPx(context, 24.f);
		 bottom = top + arrowView.getMeasuredHeight();
		arrowView.layout(left,top,right,bottom);
		
		// The divider is 1px tall on the bottom edge, from 24dp in to 16dp short of the right
		// edge.
		divider.layout(margin, getHeight()-1, getWidth() - DensityUtil.dpToPx(context, 16f), getHeight());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		// Text children are measured without limits to get their natural size; onLayout then gives
		// them the row width less the margins.
		titleView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		sizeView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		
		int arrowWidthSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(context, 12), MeasureSpec.EXACTLY);
		int arrowHeightSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(context, 12), MeasureSpec.EXACTLY);
		arrowView.measure(arrowWidthSpec, arrowHeightSpec);
		
		// The row ignores the height spec: it always takes 64dp of height and the full width
		// offered.
		setMeasuredDimension(width, itemHeight);
	}
	

	
	public void setListener(OnRestoreContactItemListener l){
		listener = l;
	}
	
	/**
	 * A null argument leaves the previous text in place; setTitle does the same.
	 */
	public void setSize(String size){
		if(size != null){
			sizeView.setText(size);
		}
	}
	public void setTitle(String title){
		if(title != null){
			titleView.setText(title);
		}
	}
}
