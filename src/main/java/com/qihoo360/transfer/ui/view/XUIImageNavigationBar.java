/*
 * Lays out a bar with a square image button at each end and an image centred between them. Both
 * buttons get the same size from one dimension resource. Each button has the same inset from its
 * side edge and from the top, and that inset is the vertical gap around the button. Clicks go to
 * small click-handler objects that are built with this bar; the listener set here is only stored.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DensityUtil;

public class XUIImageNavigationBar extends ViewGroup {
	private Context context = null;
	private ImageView leftButton = null;
	private ImageView rightButton = null;
	private ImageView centerImage = null;
	private int buttonWidth = 0;
	private int buttonHeight = 0;

	protected ImageNavBarListener listener = null;

	public XUIImageNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// The same resource gives both the width and the height, so the buttons are square.
		int buttonSize = this.context.getResources().getDimensionPixelSize(R.dimen.x_button_width_height);
		this.buttonWidth = buttonSize;
		this.buttonHeight = buttonSize;

		this.leftButton = new ImageView(this.context);
		this.leftButton.setScaleType(ImageView.ScaleType.CENTER);
		this.leftButton.setOnClickListener(new ImageNavBarLeftClick(this));
		this.addView(this.leftButton);

		this.rightButton = new ImageView(this.context);
		this.rightButton.setScaleType(ImageView.ScaleType.CENTER);
		this.rightButton.setOnClickListener(new ImageNavBarRightClick(this));
		this.addView(this.rightButton);

		this.centerImage = new ImageView(this.context);
		this.addView(this.centerImage);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// The inset is half the leftover height. Example: a bar 56 tall with 40px buttons gives an
		// inset of 8, so the left button is at (8,8)-(48,48).
		int left = (this.getHeight() - buttonHeight) / 2;
		int top = (this.getHeight() - buttonHeight) / 2;
		int right = left + this.leftButton.getMeasuredWidth();
		int bottom = top + this.leftButton.getMeasuredHeight();
		this.leftButton.layout(left, top, right, bottom);

		// This mirrors the left button. With the same numbers and a width of 400, left = 400-8-40
		// = 352.
		left = this.getWidth() - (this.getHeight() - buttonHeight) / 2 - buttonWidth;
		top = (this.getHeight() - buttonHeight) / 2;

		right = left + this.rightButton.getMeasuredWidth();
		bottom = top + this.rightButton.getMeasuredHeight();
		this.rightButton.layout(left, top, right, bottom);

		// The centre image is centred on both axes, using its natural measured size.
		left = (this.getWidth() - this.centerImage.getMeasuredWidth()) / 2;
		top = (this.getHeight() - this.centerImage.getMeasuredHeight()) / 2;
		right = left + this.centerImage.getMeasuredWidth();
		bottom = top + this.centerImage.getMeasuredHeight();
		this.centerImage.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		int widthSpec = MeasureSpec.makeMeasureSpec(this.buttonWidth, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(this.buttonHeight, MeasureSpec.EXACTLY);
		this.leftButton.measure(widthSpec, heightSpec);
		widthSpec = MeasureSpec.makeMeasureSpec(this.buttonWidth, MeasureSpec.EXACTLY);
		heightSpec = MeasureSpec.makeMeasureSpec(this.buttonHeight, MeasureSpec.EXACTLY);
		this.rightButton.measure(widthSpec, heightSpec);
		// An UNSPECIFIED spec lets the image take its drawable's own size.
		this.centerImage.measure(0, 0);

		// The bar takes the full spec sizes and does not depend on its children.
		this.setMeasuredDimension(parentWidth, parentHeight);
	}

	public void setImage(int resid) {
		this.centerImage.setImageResource(resid);
	}

	public void setLeftBtnBackgroundResource(int resid) {
		this.leftButton.setImageResource(resid);
	}

	public void setListener(ImageNavBarListener l) {
		this.listener = l;
	}

	public void setRightBtnBackgroundResource(int resid) {
		this.rightButton.setImageResource(resid);
	}
}
