/*
 * Draws a selectable tile: an image background, a checkmark image, a label with the total count, a
 * label with the selected count, an overlay image and a small badge image, all stacked in one
 * view. Callers set the counts, category, listener and checked state. setCheck decides which
 * children are visible and which are drawn on top. onMeasure stretches the image children to the
 * tile's full size and gives the labels and badge their natural size, and onLayout places them. A
 * click may first show a toast built from static unsupported-media counters, then hands the tile
 * to the listener.
 */
package com.qihoo360.transfer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.qihoo360.mobilesafe.businesscard.media.BitmapDecoder;
import com.qihoo360.mobilesafe.businesscard.media.MediaManager;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DensityUtil;
import com.qihoo360.transfer.util.FileCategory;

public class XUIImageCheck extends ViewGroup implements android.view.View.OnClickListener {
	private Context context = null;
	private boolean checked = false;
	private ImageView imageBackgroundView = null;
	private ImageView checkmarkView = null;
	private ImageView overlayView = null;
	private TextView selectedCountView = null;
	private TextView allCountView = null;
	private ImageView flashView = null;
	public boolean selectable = false;
	/**
	 * Kept equal to the selected label's text by setSelectedCount; the field is package-visible.
	 */
	int selectedCount = 0;
	/**
	 * Written by setEnable; onLayout only positions the two count labels and the overlay while
	 * this is true.
	 */
	private boolean enabled = true;
	/**
	 * Only AUDIO and VIDEO change click behaviour; any other category goes straight to the
	 * listener.
	 */
	private FileCategory category = FileCategory.CONTACT;

	protected ImageCheckListener listener = null;

	public XUIImageCheck(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public XUIImageCheck(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Children are added in a fixed order, which sets the initial drawing order. The final
	 * setCheck(false) brings the selected label and badge to the front, so a new tile is
	 * unchecked, shows a total of 0 and has the badge hidden.
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void initViews() {
		checkmarkView = new ImageView(this.context);
		checkmarkView.setImageResource(R.drawable.home_bn_circle_pitch_on);
		this.addView(checkmarkView);

		imageBackgroundView = new ImageView(this.context);
		this.addView(imageBackgroundView);

		allCountView = new TextView(this.context);
		allCountView.setSingleLine(true);
		allCountView.setEllipsize(TextUtils.TruncateAt.END);
		allCountView.setTextColor(this.context.getResources().getColor(R.color.x_navigatior_title_color));
		if(DensityUtil.getScreenWidth(context)<=320){
			allCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}else {
			allCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}
		
		this.addView(allCountView);

		overlayView = new ImageView(this.context);
		overlayView.setImageResource(R.drawable.contacts_app_head);
		this.addView(overlayView);

		selectedCountView = new TextView(this.context);
		selectedCountView.setSingleLine(true);
		selectedCountView.setGravity(Gravity.CENTER);
		selectedCountView.setEllipsize(TextUtils.TruncateAt.END);
		selectedCountView.setTextColor(this.context.getResources().getColor(R.color.x_nav_title_color));
		if(DensityUtil.getScreenWidth(context)<=320){
			selectedCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}else{
			selectedCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}
		this.addView(selectedCountView);

		flashView = new ImageView(this.context);
		flashView.setImageResource(R.drawable.image_item_baoming_bg);
		this.addView(flashView);
		// Stays hidden until setFlashEnable(true).
		flashView.setVisibility(View.GONE);

		this.setAllCount(0);
		this.setSelectedCount(0);
		this.setOnClickListener(this);
		this.setCheck(false);
	}

	/**
	 * Reads the total back from the label text instead of a field, so it returns what setAllCount
	 * last wrote (text "12" gives 12); text that does not parse as an int gives 0.
	 */
	public int getAllCount() {
		try {
			if (this.allCountView != null)
				return Integer.parseInt(this.allCountView.getText().toString());
		} catch (NumberFormatException e) {
		}

		return 0;
	}

	public boolean getCheck() {
		return checked;
	}

	public int getSelectCount() {
		return selectedCount;
	}

	@Override
	public void onClick(View v) {
		// The counters are static, so every AUDIO or VIDEO tile reports the same number. The
		// toasts do not stop the click: the listener below is still called.
		if (category == FileCategory.AUDIO &&
				MediaManager.unsupportedCount > 0) {
			String msg = context.getString(R.string.ums_unsupport_audio, MediaManager.unsupportedCount);
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

		}
		if (category == FileCategory.VIDEO &&
				BitmapDecoder.unsupportedCount > 0) {
			String msg = context.getString(R.string.ums_unsupport_video, BitmapDecoder.unsupportedCount);
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}		
		// With no listener set, a click only shows the toasts above, if any.
		if (this.listener != null) {
			this.listener.onCheck(this);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;

		// Checkmark and background share the top-left box of the background's measured size, which
		// onMeasure made the tile's full size.
		left = 0;
		top = 0;
		right = top + this.imageBackgroundView.getMeasuredWidth();
		bottom = left + this.imageBackgroundView.getMeasuredHeight();
		this.checkmarkView.layout(left, top, right, bottom);
		this.imageBackgroundView.layout(left, top, right, bottom);

		// count labels sit centered just above the bottom eighth
		left = (this.getWidth() - this.allCountView.getMeasuredWidth()) / 2;
		// Example: a 160x160 tile with a 30x20 label gives left (160-30)/2 = 65, top 140-20 = 120
		// and bottom 160*7/8 = 140.
		top = this.getHeight() * 7 / 8 - this.allCountView.getMeasuredHeight();
		right = left + this.allCountView.getMeasuredWidth();
		bottom = this.getHeight() * 7 / 8;

		// When disabled, these three children are not laid out here, so they keep whatever bounds
		// they had before.
		if (enabled) {
			this.allCountView.layout(left, top, right, bottom);
			this.overlayView.layout(0, 0, imageBackgroundView.getMeasuredWidth(), imageBackgroundView.getMeasuredHeight());
			// The selected label reuses the total label's rectangle, so its width comes from the
			// total label's measured width.
			this.selectedCountView.layout(left, top, right, bottom);
		}
		
		// The badge is a 28dp x 20dp box in the background's top-right corner.
		left = imageBackgroundView.getMeasuredWidth() - DensityUtil.dip2px(context, 28);
		top = 0;
		right = imageBackgroundView.getMeasuredWidth();
		bottom = top + DensityUtil.dip2px(context, 20);
		flashView.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		int widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);

		this.checkmarkView.measure(widthSpec, heightSpec);
		this.imageBackgroundView.measure(widthSpec, heightSpec);
		// A spec of 0 is UNSPECIFIED, so each label measures to its natural text size.
		this.allCountView.measure(0, 0);
		this.overlayView.measure(widthSpec, heightSpec);
		this.flashView.measure(0, 0);
		this.selectedCountView.measure(0, 0);
		// Spec sizes are used whatever their mode, so the tile takes all the space the parent
		// offers.
		this.setMeasuredDimension(parentWidth, parentHeight);
	}

	/**
	 * Negative counts show as 0; for example -3 displays "0".
	 */
	public void setAllCount(int count) {
		if (count < 0)
			count = 0;

		this.allCountView.setText(String.valueOf(count));
	}

	public void setCategory(FileCategory c) {
		category = c;
	}

	/**
	 * Checked shows the checkmark and selected label and hides the total; unchecked does the
	 * reverse. The overlay is hidden in both states. The bringToFront calls run in this order so
	 * the badge ends up drawn above the selected label and checkmark.
	 */
	public void setCheck(boolean b) {
		this.checked = b;
		this.checkmarkView.setVisibility(b ? View.VISIBLE : View.GONE);
		this.checkmarkView.bringToFront();
		this.allCountView.setVisibility(b ? View.GONE : View.VISIBLE);

		overlayView.setVisibility(View.GONE);

		this.selectedCountView.setVisibility(b ? View.VISIBLE : View.GONE);
		this.selectedCountView.bringToFront();
		this.flashView.bringToFront();
	}

	public void setCheckmarkBackgroundResource(int resid) {
		this.checkmarkView.setBackgroundResource(resid);
	}
	
	/**
	 * Stores the flag for onLayout as well, so the label placement only changes on the next layout
	 * pass.
	 */
	public void setEnable(boolean enable) {
		super.setEnabled(enable);
		this.enabled = enable;		
	}
	
	public void setFlashEnable(boolean enable) {
		this.flashView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setImageBackgroundResource(int resid) {
		this.imageBackgroundView.setBackgroundResource(resid);
	}

	public void setListener(ImageCheckListener l) {
		this.listener = l;
	}

	/**
	 * Clamps first so the field and the label always hold the same non-negative number.
	 */
	public void setSelectedCount(int count) {
		if (count < 0)
			count = 0;

		this.selectedCount = count;
		this.selectedCountView.setText(String.valueOf(count));
	}
}
