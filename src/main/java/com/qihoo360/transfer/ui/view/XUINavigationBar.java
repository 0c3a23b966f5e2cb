/*
 * Draws a custom top bar with a left icon button, a left-aligned title text or a centred title
 * image, and a right-hand text or icon button, each placed by hand. init creates all the children
 * once and wires clicks: the left button to NavigationBarExtraClick, the right text to
 * NavigationBarLeftClick and the right button to NavigationBarRightClick, each built with this
 * bar. onMeasure fixes the bar height and the child sizes, and onLayout positions the children.
 * From KitKat on, the bar is 25dp taller and every child moves down by half of that.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.util.DensityUtil;

public class XUINavigationBar extends ViewGroup {
	
	protected Context context = null;
	
	protected ImageView leftButton = null;
	protected ImageView rightButton = null;
	protected TextView titleView = null;
	protected TextView rightTextView=null;
	protected ImageView titleImageView=null;

	protected int buttonWidth = 0;
	protected int buttonHeight = 0;
	
	protected NavigationBarListener listener = null;
	
	public XUINavigationBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public XUINavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init(){
		int size = context.getResources().getDimensionPixelSize(R.dimen.navigation_ic_width_height);
		
		buttonWidth = DensityUtil.dpToPx(context, size);
		buttonHeight = DensityUtil.dpToPx(context, size);
		
		leftButton = new ImageView(context);
		leftButton.setScaleType(ImageView.ScaleType.CENTER);
		leftButton.setOnClickListener(new NavigationBarExtraClick(this));
		addView(leftButton);
		
		rightTextView = new TextView(context);
		rightTextView.setSingleLine(true);
		rightTextView.setEllipsize(TextUtils.TruncateAt.END);
		rightTextView.setTextColor(getResources().getColor(2131493003));
		rightTextView.setTypeface(Typeface.create("sans-serif-regular", Typeface.NORMAL));
		setRightTitleSize(18.f);
		 rightTextView.setOnClickListener(new NavigationBarLeftClick(this));
		addView(rightTextView);
		
		rightButton = new ImageView(context);
		rightButton.setScaleType(ImageView.ScaleType.CENTER);
		rightButton.setOnClickListener(new NavigationBarRightClick(this));
		addView(rightButton);
		
		titleImageView = new ImageView(context);
		titleImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(titleImageView);
		
		titleView = new TextView(context);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(getResources().getColor(2131493003));
		titleView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		setTitleSize(20.f);
		addView(titleView);
		
		// Raises the bar above its siblings in the parent's drawing order.
		bringToFront();
	}
	/**
	 * The right button and the right text share the right edge, so showing one hides the other.
	 */
	public void showRightButton(){
		rightButton.setVisibility(View.VISIBLE);
		rightTextView.setVisibility(View.GONE);
		
	}
	/**
	 * right controls the right text, not the right button, which this always hides. Either visible
	 * side hides the title image, and nothing here shows it again.
	 */
	public void setButtonsVisible(boolean left,boolean right){
		leftButton.setVisibility(left?View.VISIBLE:View.GONE);
		rightButton.setVisibility(View.GONE);
		rightTextView.setVisibility(right?View.VISIBLE:View.GONE);
		if(left || right){
			titleImageView.setVisibility(View.GONE);
		}
	}
	
	public String getRightTextview(){
		return rightTextView.getText().toString();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int heightAdjust = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			heightAdjust = DensityUtil.dpToPx(context, 25.f);
		}
		// The left button sits as far from the left edge as from the top. For example, a 77dp bar
		// and a 24dp button give left = top = 26; the button is then laid out from x 1 to 50 and y
		// 38 to 62, widened to the left while keeping its measured right edge.
		int left = (getHeight() - buttonHeight)/2;
		int top = (getHeight() - buttonHeight)/2;
		int right = left + leftButton.getMeasuredWidth();
		int bottom = top + leftButton.getMeasuredHeight();
		// Centred in the height below the adjustment, as the other items are.
		leftButton.layout(left - heightAdjust, top + heightAdjust / 2, right, bottom + heightAdjust / 2);
		
		// The right button is laid out 52dp square at the right edge, larger than its 48dp
		// measure; ScaleType CENTER keeps its image centred.
		left = getWidth() - DensityUtil.dpToPx(context, 52);
		top = (getHeight() - DensityUtil.dpToPx(context, 52) + heightAdjust)/2;
		right = getWidth();
		bottom = top + DensityUtil.dpToPx(context, 52);
		rightButton.layout(left, top, right, bottom);
		
		// The right text ends 25dp from the right edge at its natural width.
		left = getWidth() - rightTextView.getMeasuredWidth() - DensityUtil.dpToPx(context, 25);
		top = (getHeight() - rightTextView.getMeasuredHeight() +  heightAdjust)/2;
		right = left + rightTextView.getMeasuredWidth();
		 bottom = top + rightTextView.getMeasuredHeight();
		rightTextView.layout(left, top, right, bottom);
		
		// The title starts 52dp from the left, past the left button area, at its natural width.
		left = DensityUtil.dpToPx(context, 52);
		top = (getHeight() - titleView.getMeasuredHeight() +  heightAdjust)/2;
		right = left + titleView.getMeasuredWidth();
		 bottom = top + titleView.getMeasuredHeight();
		titleView.layout(left, top, right, bottom);
		
		// The title image is centred horizontally.
		left = (getWidth() - titleImageView.getMeasuredWidth())/2;
		top = (getHeight() - titleImageView.getMeasuredHeight() + heightAdjust)/2;
		right = (getWidth() - titleImageView.getMeasuredWidth())/2+titleImageView.getMeasuredWidth();
		// bottom is measured from the title text's top
		bottom = (getHeight() - titleView.getMeasuredHeight() +  heightAdjust)/2 + titleImageView.getMeasuredHeight();
		titleImageView.layout(left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		int buttonWidthSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
		int buttonHeightSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY);
		leftButton.measure(buttonWidthSpec, buttonHeightSpec);
		
		buttonWidthSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(context, 48), MeasureSpec.EXACTLY);
		buttonHeightSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(context, 48), MeasureSpec.EXACTLY);
		rightButton.measure(buttonWidthSpec, buttonHeightSpec);
		
		rightTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		titleView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		
		// The title image is always 161 by 25dp.
		buttonWidthSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(context, 161), MeasureSpec.EXACTLY);
		buttonHeightSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(context, 25), MeasureSpec.EXACTLY);
		titleImageView.measure(buttonWidthSpec, buttonHeightSpec);
		// The bar is 52dp tall, or 77dp from KitKat on; the 25dp difference matches the offset
		// onLayout applies.
		int heightAdjust = DensityUtil.dpToPx(context,52);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			heightAdjust = DensityUtil.dpToPx(context,77);
		}
		setMeasuredDimension(width, heightAdjust);
	}
	
	public void setLeftBtnBackgroundResource(int resId) {
		leftButton.setImageResource(resId);
	}
	
	public void setLeftText(int title) {
		titleView.setText(title);
	}
	public void setLeftText(String title) {
		// Both null and empty clear the title.
		if(title == null || "".equals(title)){
			titleView.setText("");
		}else{
			titleView.setText(title);
		}
	}
	
	public void setListener(NavigationBarListener listener) {
		this.listener = listener;
	}
	
	public void setRightBtnBackgroundResource(int resId) {
		rightButton.setImageResource(resId);
	}
	/**
	 * Toggles the right text, the same as setRightTitleVisible.
	 */
	public void setRightImageVisibility(boolean visible){
		if(visible){
			rightTextView.setVisibility(View.VISIBLE);
		}else{
			rightTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Setting a right title also shows the text but does not hide the right button; the String
	 * overload behaves the same.
	 */
	public void setRightTitle(int title) {
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(title);
	}
	
	public void setRightTitle(String title) {
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(title);
	}
	
	public void setRightTitleColor(int color) {
		rightTextView.setTextColor(color);
	}

/**
 * Size is in dp units; init sets 18.
 */
public void setRightTitleSize(float size) {
		
	    rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
	
	public void setRightTitleVisible(boolean visibility) {
		if(visibility){
			rightTextView.setVisibility(View.VISIBLE);
		}else{
			rightTextView.setVisibility(View.GONE);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}
	/**
	 * setTitle only changes the text, so after this the title text stays hidden until something
	 * makes it visible again.
	 */
	public void setTitleImg(int resId) {
		titleView.setVisibility(View.GONE);
		titleImageView.setImageResource(resId);
		titleImageView.setVisibility(View.VISIBLE);
	}
	
	public void setTitleSize(float size) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
	
}
