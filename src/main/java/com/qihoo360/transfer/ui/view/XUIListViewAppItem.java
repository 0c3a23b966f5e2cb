/*
 * Builds a 64dp list row for an app entry. The row has an icon on the left and, to its right, a
 * name with an optional info badge beside it and a size line below. A select image sits on the
 * right and a one-pixel divider runs along the bottom. onMeasure gives the icon and select image
 * fixed square sizes and limits the name's width so it cannot reach the badge or select image.
 * onLayout then places each child relative to the others' measured sizes.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DensityUtil;

public class XUIListViewAppItem extends ViewGroup {
	private Context context = null;
	private ImageView iconView = null;
	private TextView nameView = null;
	private TextView sizeView = null;
	private ImageView infoView = null;
	private ImageView selectView = null;
	private FrameLayout divider = null;

	/**
	 * These are converted to pixels once in initViews and reused by onMeasure.
	 */
	private int itemHeight = 0;
	private int iconSize = 0;
	private int selectSize = 0;

	public XUIListViewAppItem(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public XUIListViewAppItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		this.itemHeight = DensityUtil.dip2px(this.context, 64);
		this.iconSize = DensityUtil.dip2px(this.context, 44);
		this.selectSize = DensityUtil.dip2px(this.context, 36);

		this.iconView = new ImageView(this.context);
		this.addView(this.iconView);

		this.nameView = new TextView(this.context);
		this.nameView.setSingleLine(true);
		this.nameView.setTextColor(this.getResources().getColor(R.color.x_doc_text));
		this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		this.nameView.setEllipsize(TextUtils.TruncateAt.END);
		this.addView(this.nameView);

		this.sizeView = new TextView(this.context);
		this.sizeView.setSingleLine(true);
		this.sizeView.setEllipsize(TextUtils.TruncateAt.END);
		this.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		this.sizeView.setTextColor(this.getResources().getColor(R.color.x_fourth_text));
		this.addView(this.sizeView);

		this.infoView = new ImageView(this.context);
		// The badge drawable is the background; setInfoVisibility shows or hides it.
		this.infoView.setBackgroundResource(R.drawable.contacts_2g_corner);
		this.infoView.setScaleType(ImageView.ScaleType.CENTER);
		this.addView(this.infoView);

		// This view has no image until setSelect gives it a background.
		this.selectView = new ImageView(this.context);

		this.addView(this.selectView);

		this.divider = new FrameLayout(this.context);
		this.divider.setBackgroundColor(this.getResources().getColor(R.color.x_divider));
		this.addView(this.divider);

		this.setBackgroundResource(R.drawable.bg_item_selector);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = DensityUtil.dip2px(this.context, 24);
		int top = (this.getHeight() - this.iconView.getMeasuredHeight()) / 2;
		int right = left + this.iconView.getMeasuredWidth();
		int bottom = top + this.iconView.getMeasuredHeight();
		this.iconView.layout(left, top, right, bottom);
		// The icon's right edge is saved as the start of the text column.
		int iconRight = right;

		left = this.getWidth() - DensityUtil.dip2px(this.context, 24) - this.selectView.getMeasuredWidth();
		top = (this.getHeight() - this.selectView.getMeasuredHeight()) / 2;
		right = left + this.selectView.getMeasuredWidth();
		bottom = top + this.selectView.getMeasuredHeight();
		this.selectView.layout(left, top, right, bottom);

		// name and size are stacked and centered vertically as one block
		left = iconRight + DensityUtil.dip2px(this.context, 16);
		// This centres a block made of the name height, the size height and 10dp. Example at
		// density 1: a row of 64, a name of 21 and a size of 16 give top (64-21-16-10)/2 = 8.
		top = (this.getHeight() - this.nameView.getMeasuredHeight() - this.sizeView.getMeasuredHeight() - DensityUtil.dip2px(this.context, 10)) / 2;
		right = left + this.nameView.getMeasuredWidth();
		bottom = top + this.nameView.getMeasuredHeight();
		this.nameView.layout(left, top, right, bottom);
		int nameRight = right;

		left = iconRight + DensityUtil.dip2px(this.context, 16);
		// The size line starts 6dp below the name; with the numbers above it runs from 35 to 51.
		top = bottom + DensityUtil.dip2px(this.context, 6);
		right = left + this.sizeView.getMeasuredWidth();
		bottom = top + this.sizeView.getMeasuredHeight();
		this.sizeView.layout(left, top, right, bottom);

		left = nameRight + DensityUtil.dip2px(this.context, 10);
		// This is the block top plus half the name height minus half the badge height, which
		// centres the badge on the name line. A 14px badge gives 8+10-7 = 11.
		top = (this.getHeight() - this.nameView.getMeasuredHeight() - this.sizeView.getMeasuredHeight() - DensityUtil.dip2px(this.context, 10)) / 2 + this.nameView.getMeasuredHeight() / 2 - this.infoView.getMeasuredHeight() / 2;
		right = left + this.infoView.getMeasuredWidth();
		bottom = top + this.infoView.getMeasuredHeight();
		this.infoView.layout(left, top, right, bottom);

		// getLeft reads the bounds set by sizeView.layout above, so this step must come after it.
		left = this.sizeView.getLeft();
		// The divider is the bottom pixel row, starting at the text column and ending 16dp from
		// the right edge.
		top = this.getHeight() - 1;
		right = this.getWidth() - DensityUtil.dip2px(this.context, 16);
		bottom = this.getHeight();
		this.divider.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		int widthSpec = MeasureSpec.makeMeasureSpec(this.iconSize, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(this.iconSize, MeasureSpec.EXACTLY);
		this.iconView.measure(widthSpec, heightSpec);

		widthSpec = MeasureSpec.makeMeasureSpec(this.selectSize, MeasureSpec.EXACTLY);
		heightSpec = MeasureSpec.makeMeasureSpec(this.selectSize, MeasureSpec.EXACTLY);
		this.selectView.measure(widthSpec, heightSpec);

		// Badge and text views use UNSPECIFIED specs, so they first measure to their natural size.
		this.infoView.measure(0, 0);
		this.sizeView.measure(0, 0);
		this.nameView.measure(0, 0);

		// The name gets the row width minus 50dp and the icon, select and badge widths. Example at
		// density 1 with a width of 360 and a 20px badge: 360-50-44-36-20 = 210.
		int nameMaxWidth = parentWidth;
		nameMaxWidth -= DensityUtil.dip2px(this.context, 50);
		nameMaxWidth -= this.iconView.getMeasuredWidth();
		nameMaxWidth -= this.selectView.getMeasuredWidth();
		nameMaxWidth -= this.infoView.getMeasuredWidth();

		if (this.nameView.getMeasuredWidth() >= nameMaxWidth) {
			this.nameView.setText(this.nameView.getText());
			widthSpec = MeasureSpec.makeMeasureSpec(nameMaxWidth, MeasureSpec.EXACTLY);
			// The name is measured again at exactly the limit, so its END ellipsis cuts long text;
			// its height stays unspecified.
			this.nameView.measure(widthSpec, 0);
		}

		// The height is always itemHeight, whatever the parent offers.
		this.setMeasuredDimension(parentWidth, this.itemHeight);
	}

	public void setIcon(int resid) {
		// Both setIcon overloads set the background, so the drawable is stretched to the icon's
		// 44dp box.
		this.iconView.setBackgroundResource(resid);
	}

	public void setIcon(Drawable icon) {
		this.iconView.setBackgroundDrawable(icon);
	}

	public void setInfoVisibility(boolean show) {
		this.infoView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	public void setName(String name){
		this.nameView.setText(name);
	}
	public void setSelect(int resid){
		this.selectView.setBackgroundResource(resid);
	}
	public void setSize(String size){
		this.sizeView.setText(size);
	}
}
