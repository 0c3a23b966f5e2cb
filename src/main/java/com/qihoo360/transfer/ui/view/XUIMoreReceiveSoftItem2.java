/*
 * Draws one row of a list of received apps, as a ViewGroup that creates all of its child views in
 * code rather than from XML. The constructor calls initViews, which turns fixed dp sizes into
 * pixels and adds the children. onMeasure gives most children fixed pixel sizes, gives the text
 * views and the progress bar their natural size, and fixes the row height. onLayout then places
 * each child by hand from the row's left and right edges. setFlashVisibe switches between a
 * standard look (title, size text) and a flash look (badge, marquee title, progress bar, two
 * labels) by toggling visibility; the other setters change text, icons, the selection marker and
 * the stored listeners.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.change.DownloadItem;
import com.qihoo360.transfer.util.DensityUtil;

/**
 * The public string and number fields (name, path, url, hash, package, version, size, progress,
 * status) start empty or zero; no method of this class reads them, so they only hold data for the
 * code that owns the row.
 */
public class XUIMoreReceiveSoftItem2 extends ViewGroup {
	private Context context;

	private ImageView selectView;

	public ImageView iconView;

	private TextView titleView;

	private TextView sizeView;

	public Button buttonView;

	private Button updateButton;

	private ImageView extraIconView;

	private FrameLayout dividerView;

	
	private boolean pending;

	private boolean canUpdate;

	private boolean checked;

	private boolean canCheck;

	/**
	 * The pixel sizes stay zero until initViews converts them from dp, so onMeasure depends on the
	 * constructor having run initViews first.
	 */
	private int selectHeightPx;

	private int selectWidthPx;

	private int spacingPx;

	private int itemHeightPx;

	private int iconWidthPx;

	private int iconHeightPx;

	private int buttonWidthPx;

	private int buttonHeightPx;

	private int extraIconWidthPx;

	private int extraIconHeightPx;

	/**
	 * Starts as an empty string rather than null, so getVersionCode returns "" until
	 * setVersionCode is called.
	 */
	private String versionCode;

	private DownloadItem changeItem;

	public String softName;
	public String softPath;
	public String downloadUrl;
	public String md5Hash;
	public String packageName;
	public String versionName;
	public String iconUrl;
	public String description;
	public long fileSize;
	public long downloadedBytes;
	public int progress;
	public String status;
	public ImageView flashIconView;
	public ProgressBar progressBar;
	public TextView leftLabelView;
	public TextView rightLabelView;
	public boolean flashApp;
	public TextView flashTitleView;
	private int flashIconHeightPx;
	private int flashIconWidthPx;

	/**
	 * All three listeners stay null until their setters are called.
	 */
	protected OnSoftItem2ActionListener listener;
	protected OnSoftItem2SelectListener selectedListener;
	protected OnSoftItem2UpdateListener updateListener;

	
	/**
	 * Every field is reset first, then context is assigned before initViews, because every dpToPx
	 * call and every child constructor in initViews reads it.
	 */
	public XUIMoreReceiveSoftItem2(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = null;
		iconView = null;
		titleView = null;
		sizeView = null;
		buttonView = null;
		extraIconView = null;
		dividerView = null;

		pending = false;
		updateButton = null;
		canUpdate = false;
		selectView = null;
		checked = false;
		canCheck = false;
		selectHeightPx = 0;
		selectWidthPx = 0;
		spacingPx = 0;
		itemHeightPx = 0;
		iconWidthPx = 0;
		iconHeightPx = 0;
		buttonWidthPx = 0;
		buttonHeightPx = 0;
		extraIconWidthPx = 0;
		extraIconHeightPx = 0;
		versionCode = "";
		changeItem = null;

		softName = "";
		softPath = "";
		downloadUrl = "";
		md5Hash = "";
		packageName = "";
		versionName = "";
		iconUrl = "";
		description = "";
		fileSize = 0;
		downloadedBytes = 0;
		progress = 0;
		status = "";
		flashIconView = null;
		progressBar = null;
		leftLabelView = null;
		rightLabelView = null;
		flashApp = false;
		flashTitleView = null;
		flashIconHeightPx = 0;
		flashIconWidthPx = 0;

		listener = null;
		selectedListener = null;
		updateListener = null;

		this.context = context;
		initViews();
	}

	/**
	 * Children are drawn in the order they are added, so later views such as extraIconView are
	 * drawn over earlier ones that share their bounds, such as buttonView. The flash views and the
	 * standard views are all added here; only their visibility decides which set shows.
	 */
	private void initViews() {
		selectHeightPx = (int) DensityUtil.dpToPx(context, 36);
		selectWidthPx = (int) DensityUtil.dpToPx(context, 36);
		spacingPx = (int) DensityUtil.dpToPx(context, 0);
		itemHeightPx = (int) DensityUtil.dpToPx(context, 64);
		iconWidthPx = (int) DensityUtil.dpToPx(context, 44);
		iconHeightPx = (int) DensityUtil.dpToPx(context, 44);
		buttonWidthPx = (int) DensityUtil.dpToPx(context, 48);
		buttonHeightPx = (int) DensityUtil.dpToPx(context, 32);
		extraIconWidthPx = (int) DensityUtil.dpToPx(context, 45);
		extraIconHeightPx = (int) DensityUtil.dpToPx(context, 45);
		

		flashIconWidthPx = (int) DensityUtil.dpToPx(context, 24);
		flashIconHeightPx = (int) DensityUtil.dpToPx(context, 16);
		
		
		selectView = new ImageView(context);
		addView(selectView);
		
		
		// The click handler is built with this row, so a tap on the selection marker can act on
		// this item.
		selectView.setOnClickListener(new SoftItem2Click(this));

		this.iconView = new ImageView(context);
		iconView.setImageDrawable(this.getResources().getDrawable(
				R.drawable.app_default));
		
		addView(iconView);

		
		flashIconView = new ImageView(context);
		flashIconView.setImageDrawable(this.getResources().getDrawable(
				R.drawable.receive_app_thunder));
		
		addView(flashIconView);
		// The flash badge stays hidden until setFlashVisibe(true) is called.
		flashIconView.setVisibility(View.GONE);
		
		// The horizontal bar style gives a determinate bar, and the custom progress drawable
		// replaces its default look.
		progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.receive_30_progressbar));
		addView(progressBar);
		
		leftLabelView = new TextView(context);
		leftLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
		leftLabelView.setTextColor(context.getResources().getColor(R.color.label_gray_color));
		addView(leftLabelView);
		
		rightLabelView = new TextView(context);
		rightLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
		rightLabelView.setTextColor(context.getResources().getColor(R.color.label_gray_color));
		rightLabelView.setGravity(Gravity.RIGHT);
		addView(rightLabelView);
		

		flashTitleView = new TextView(context);
		// A TextView marquee scrolls only while the view is selected, so setSelected(true) is what
		// starts it; a repeat limit of 2 makes it scroll twice and then stop.
		flashTitleView.setSelected(true);
		flashTitleView.setEllipsize(TruncateAt.MARQUEE);
		flashTitleView.setMarqueeRepeatLimit(2);
		flashTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		flashTitleView.setTextColor(context.getResources().getColor(R.color.text_color_content));
		addView(flashTitleView);
		
		
		
		titleView = new TextView(context);
		titleView.setSingleLine(true);
		titleView.setSelected(true);
		titleView.setEllipsize(TruncateAt.MARQUEE);
		titleView.setMarqueeRepeatLimit(2);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		titleView.setTextColor(context.getResources().getColor(R.color.text_color_content));
		addView(titleView);
		
		

		sizeView = new TextView(context);
		sizeView.setSingleLine(true);
		sizeView.setEllipsize(TruncateAt.END);
		sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		sizeView.setTextColor(context.getResources().getColor(R.color.label_gray_color));
		addView(sizeView);
		
		
		updateButton = new Button(context);
		updateButton.setSingleLine(true);
		// setTextSize with no unit uses scaled pixels, unlike the dip sizes of the labels above.
		updateButton.setTextSize(12);
		updateButton.setTextColor(context.getResources().getColor(R.color.white));
		updateButton.setText(context.getString(R.string.label_change_update));
		updateButton.setBackgroundResource(R.drawable.xml_button_secondery_normal);
		updateButton.setTextColor(context.getResources().getColor(R.color.btn_primary_text_color));
		Drawable updateBtnDrawble = getResources().getDrawable(
				R.drawable.receive_update);
		// setCompoundDrawables draws a drawable at its current bounds, so without setBounds the
		// icon would have zero size and would not appear.
		updateBtnDrawble.setBounds(0, 0,
				updateBtnDrawble.getMinimumWidth(),
				updateBtnDrawble.getMinimumHeight());
		updateButton.setCompoundDrawables(updateBtnDrawble, null, null,
				null);
		addView(updateButton);
		updateButton.setOnClickListener(new SoftItem2SecondaryClick(this));
		
		


		buttonView = new Button(context);
		buttonView.setTextSize(12);
		buttonView.setBackgroundResource(R.drawable.xml_button_primary_normal);
		buttonView.setTextColor(context.getResources().getColor(2131493003));
		buttonView.setOnClickListener(new SoftItem2PrimaryClick(this));
		addView(this.buttonView);
		
		
		
		// The completion badge is hidden by default; onLayout centers it over the main button so
		// that it can take the button's place when shown.
		extraIconView = new ImageView(context);
		extraIconView.setBackgroundResource(R.drawable.settings_complete);
		extraIconView.setVisibility(View.GONE);
		addView(extraIconView);

		// A plain FrameLayout serves as the divider line; onLayout makes it one pixel tall.
		dividerView = new FrameLayout(context);
		dividerView.setBackgroundColor(context.getResources().getColor(
				R.color.divide_line_color));
		addView(dividerView);
		
		
	}

	public String getButtonText() {
		return this.buttonView.getText().toString();
	}

	public DownloadItem getChangeItem() {
		return this.changeItem;
	}

	public Drawable getIcon() {
		return this.iconView.getDrawable();
	}

	/**
	 * Returns whatever view the iconView field holds at the moment, which setIvIcon can replace.
	 */
	public ImageView getIvIcon() {
		return this.iconView;
	}

	public String getSize() {
		return this.sizeView.getText().toString();
	}

	public String getTitle() {
		return this.titleView.getText().toString();
	}

	public String getVersionCode() {
		return this.versionCode;
	}

	/**
	 * Positions are in pixels relative to this row. In dp, with the 64dp row: the marker spans x
	 * 16..52, top (64-36)/2 = 14; the icon spans x 56..100, top (64-44)/2 = 10; the text column
	 * starts at 100+18 = 118.
	 */
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {

		int i = (int) DensityUtil.dpToPx(context, 16);
		int k = (getHeight() - selectView.getMeasuredHeight()) / 2;
		int m = i + selectView.getMeasuredWidth();
		int n = k + selectView.getMeasuredHeight();
		selectView.layout(i, k, m, n);
		
		int i1 = (int) DensityUtil.dpToPx(context, 56);
		int i2 = (getHeight() - iconView.getMeasuredHeight()) / 2;
		int i3 = i1 + iconView.getMeasuredWidth();
		int i4 = i2 + iconView.getMeasuredHeight();
		this.iconView.layout(i1, i2, i3, i4);
		

		// The main button's right edge sits 18dp inside the row, so with a 48dp width its left
		// edge is width minus 66dp, and it is centered vertically: top (64-32)/2 = 16dp.
		int i5 = getWidth() - buttonView.getMeasuredWidth()
				- (int) DensityUtil.dpToPx(context, 18);
		int i6 = (getHeight() - buttonView.getMeasuredHeight()) / 2;
		int i7 = i5 + buttonView.getMeasuredWidth();
		int i8 = i6 + buttonView.getMeasuredHeight();
		buttonView.layout(i5, i6, i7, i8);
		
		// Centers the 45dp badge on the 48dp button, so its left edge is the button's left plus
		// (48-45)/2 = 1.5dp, truncated in pixels.
		int i9 = i5
				+ (buttonView.getMeasuredWidth() - extraIconView
						.getMeasuredWidth()) / 2;
		int i10 = (getHeight() - extraIconView.getMeasuredHeight()) / 2;
		int i11 = i9 + extraIconView.getMeasuredWidth();
		int i12 = i10 + extraIconView.getMeasuredHeight();
		extraIconView.layout(i9, i10, i11, i12);

		
		
		int i13 = i3 + (int) DensityUtil.dpToPx(context, 18);
		
		// Centers the title, a 5dp gap and the size text as one block vertically; the text column
		// ends 64dp left of the main button.
		int i14 = (getHeight() - titleView.getMeasuredHeight() - sizeView
				.getMeasuredHeight() - (int) DensityUtil.dpToPx(context, 5)) / 2;
		int i15 = i5 - (int) DensityUtil.dpToPx(context, 64);
		int i16 = i14 + titleView.getMeasuredHeight();
		
		// The flash badge takes a 30dp slot at the start of the title row, and flashTitleView
		// begins 33dp in, leaving a 3dp gap between them.
		flashIconView.layout(i13, i14, i13+(int)DensityUtil.dpToPx(context, 30), i16);
		titleView.layout(i13, i14, i15, i16);
		int i136 = i16 + (int) DensityUtil.dpToPx(context, 5);
		int i149 = i136 + titleView.getMeasuredHeight();
		sizeView.layout(i13, i136, i15, i149);
		
		
		// The flash title, progress bar and labels reach 50dp further right than the standard
		// title. They run into the space the update button takes, which setFlashVisibe(true)
		// hides.
		int i151 = (int) DensityUtil.dpToPx(context, 50);
		int i152 = i15 + i151;

		flashTitleView.layout(i13+(int)DensityUtil.dpToPx(context, 33), i14, i15+i151,
				i16);
		// The progress bar's top is 20dp below the bottom of the title row, and it shares its
		// bottom edge with the size text.
		int i148 = i16 + (int) DensityUtil.dpToPx(context, 20);
		progressBar.layout(i13, i148, i152, i149);
		
		// The left label spans the whole extended column, while the right label takes its last
		// 46dp and is right-aligned, so the two texts overlap in the same bounds and sit at
		// opposite ends.
		leftLabelView.layout(i13, i136, i152, i149);
		rightLabelView.layout(i152 - (int) DensityUtil.dpToPx(context, 46), i136, i152,
				i149);
		rightLabelView.setGravity(Gravity.RIGHT);
		
		
		// The divider is the row's last pixel line. It runs from the text column to 16dp short of
		// the right edge, so it starts after the icon rather than at the row's left edge.
		int i153 = getHeight() - 1;
		int i154 = getWidth() - (int) DensityUtil.dpToPx(context, 16);
		int i155 = getHeight();
		dividerView.layout(i13, i153, i154, i155);
		

		// The update button's left edge is 54dp left of the main button, so with the same 48dp
		// width it leaves a 6dp gap. It reuses the main button's top and bottom, since both are
		// measured at the same size.
		int i17 = i5 - (int) DensityUtil.dpToPx(context, 54);
		int i20 = i17 + updateButton.getMeasuredWidth();
		updateButton.layout(i17, i6, i20, i8);

	
	}

	/**
	 * The row's width is taken from the width spec's size whatever its mode, and its height is
	 * always itemHeightPx; the parent's height spec is ignored.
	 */
	@Override
	protected void onMeasure(int arg0, int arg1) {

		int k;
		int i = MeasureSpec.getMode(arg0);
		int j = MeasureSpec.getSize(arg0);

		k = MeasureSpec.getMode(arg1);
		arg1 = MeasureSpec.getSize(arg1);

		int m = MeasureSpec.makeMeasureSpec(iconWidthPx,
				MeasureSpec.EXACTLY);
		int n = MeasureSpec.makeMeasureSpec(iconHeightPx,
				MeasureSpec.EXACTLY);
		int m2 = MeasureSpec.makeMeasureSpec(selectWidthPx,
				MeasureSpec.EXACTLY);
		int n2 = MeasureSpec.makeMeasureSpec(selectHeightPx,
				MeasureSpec.EXACTLY);
		

		// i8 holds the height spec and i9 the width spec; measure below is called width-first with
		// (i9, i8).
		int i8 = MeasureSpec.makeMeasureSpec(flashIconHeightPx,
				MeasureSpec.EXACTLY);
		int i9 = MeasureSpec.makeMeasureSpec(flashIconWidthPx,
				MeasureSpec.EXACTLY);

		selectView.measure(m2, n2);
		this.iconView.measure(m, n);
		

		int buttonWidthSpec = MeasureSpec.makeMeasureSpec(buttonWidthPx,
				MeasureSpec.EXACTLY);
		int buttonHeightSpec = MeasureSpec.makeMeasureSpec(buttonHeightPx,
				MeasureSpec.EXACTLY);
		buttonView.measure(buttonWidthSpec, buttonHeightSpec);
		m = MeasureSpec.makeMeasureSpec(extraIconWidthPx,
				MeasureSpec.EXACTLY);
		n = MeasureSpec.makeMeasureSpec(extraIconHeightPx,
				MeasureSpec.EXACTLY);
		extraIconView.measure(m, n);
		// A spec of 0 means UNSPECIFIED with size 0, so each text view measures to its natural
		// size. onLayout still gives them fixed bounds, and uses only the title's measured height.
		titleView.measure(0, 0);
		sizeView.measure(0, 0);
		// the update button shares the main button's size
		updateButton.measure(buttonWidthSpec, buttonHeightSpec);
		
		flashIconView.measure(i9, i8);
		progressBar.measure(0, 0);
		leftLabelView.measure(0, 0);
		rightLabelView.measure(0, 0);
		
		flashTitleView.measure(0, 0);
		
		setMeasuredDimension(j, itemHeightPx);
	
	}

	

	/**
	 * A style of 1 shows the install icon; any other value takes the update branch. Both branches
	 * set the same background and text color and differ only in the icon.
	 */
	public void setButtonStyle(int buttonStyle) {
		if(buttonView!=null){
			//install
			if(buttonStyle == 1){
				buttonView.setBackgroundResource(R.drawable.xml_button_secondery_normal);
				buttonView.setTextColor(context.getResources().getColor(R.color.btn_primary_text_color));
				
				Drawable drawable = getResources().getDrawable(
						R.drawable.receive_install);
				drawable.setBounds(0, 0,
						drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				buttonView.setCompoundDrawables(drawable, null, null,
						null);
			}else{//update
				buttonView.setBackgroundResource(R.drawable.xml_button_secondery_normal);
				buttonView.setTextColor(context.getResources().getColor(R.color.btn_primary_text_color));
				Drawable drawable = getResources().getDrawable(
						2130837859);
				drawable.setBounds(0, 0,
						drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				buttonView.setCompoundDrawables(drawable, null, null,
						null);
			}
		}
	}

	public void setButtonText(String paramString) {
		if (buttonView != null)
			buttonView.setText(paramString);
	}

	public void setCanCheck(boolean paramBoolean) {
		this.canCheck = paramBoolean;
	}

	public void setCanUpdate(boolean paramBoolean) {
		this.canUpdate = paramBoolean;
	}

	public void setChangeItem(DownloadItem paramDownloadItem) {
		this.changeItem = paramDownloadItem;
	}

	public void setChecked(boolean paramBoolean) {
		this.checked = paramBoolean;
	}
	
	public void setFlashApp(boolean flashApp){
		this.flashApp = flashApp;
	}
	

	/**
	 * A null url clears the main icon. Otherwise the image loader singleton fetches the image and
	 * places it into iconView when it arrives, not during this call, with a listener that carries
	 * this row and the url.
	 */
	public void setFlashIcon(String imgUrl) {
		if (imgUrl == null)
			this.iconView.setImageDrawable(null);
		else
			ImageLoader.getInstance().displayImage(imgUrl, iconView,
					new SoftItem2ImageLoadListener(this, imgUrl));
	}
	
	/**
	 * true hides the standard title, the size text and the update button, and shows the flash
	 * views. false reverses that but leaves the update button as it is, so its state after false
	 * comes from setUpdateVisibility.
	 */
	public void setFlashVisibe(boolean visibe){
		if(visibe){
			flashIconView.setVisibility(View.VISIBLE);
			sizeView.setVisibility(View.GONE);
			rightLabelView.setVisibility(View.VISIBLE);
			leftLabelView.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.GONE);
			flashTitleView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}else{
			flashIconView.setVisibility(View.GONE);
			sizeView.setVisibility(View.VISIBLE);
			rightLabelView.setVisibility(View.GONE);
			leftLabelView.setVisibility(View.GONE);
			flashTitleView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * A null drawable is ignored, so the previous icon stays.
	 */
	public void setIcon(Drawable iconDrawable) {
		if (iconDrawable != null)
			this.iconView.setImageDrawable(iconDrawable);
	}

	/**
	 * Only swaps the reference; the given view is not added to this group, yet onMeasure, onLayout
	 * and the icon setters all act on whatever view the field now holds.
	 */
	public void setIvIcon(ImageView ivIcon) {
		this.iconView = ivIcon;
	}

	public void setListener(OnSoftItem2ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * -1 shows the not-allowed marker and disables taps, 0 shows the unchecked marker and 1 the
	 * checked one, both enabled. Any other value leaves the marker unchanged; the checked flag is
	 * not touched here.
	 */
	public void setSelect(int paramInt) {
		switch (paramInt) {
		case -1:
			selectView
					.setBackgroundResource(R.drawable.xml_listitem_select_notallow_icon);
			selectView.setEnabled(false);
			break;
		case 0:
			selectView
					.setBackgroundResource(R.drawable.xml_listitem_select_icon);
			selectView.setEnabled(true);
			break;
		case 1:
			selectView
					.setBackgroundResource(R.drawable.xml_listitem_select_checked_icon);
			selectView.setEnabled(true);
			break;
		default:
			break;
		}
	}

	public void setSelectedListener(
			OnSoftItem2SelectListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	/**
	 * A null size leaves the previous text in place.
	 */
	public void setSize(String size) {
		if(size!=null){
			this.sizeView.setText(size);
		}
	}

	/**
	 * A null title leaves the previous text in place.
	 */
	public void setTitle(String title) {
		if(title!=null)
			this.titleView.setText(title);
	}

	public void setUpdateListener(
			OnSoftItem2UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public void setUpdateVisibility(boolean visibility) {
		updateButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stores the value as given, so a null passed here makes getVersionCode return null.
	 */
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	
	

}
