/*
 * Builds a 54dp list row for a music entry. The row shows a single-line name on the left, a 36dp
 * select image on the right and a one-pixel divider along the bottom. onMeasure limits the name to
 * the row width minus a fixed 100dp so long names end in an ellipsis. onLayout centres the name
 * and the select image vertically.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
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

public class XUIListViewMusicItem extends ViewGroup {
	private Context context = null;
	private TextView nameView = null;
	private ImageView selectView = null;
	private FrameLayout divider = null;

	/**
	 * The height and select size are converted from dp to pixels once in initViews.
	 */
	private int itemHeight = 0;
	private int selectSize = 0;

	public XUIListViewMusicItem(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public XUIListViewMusicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		itemHeight = DensityUtil.dip2px(this.context, 54);
		this.selectSize = DensityUtil.dip2px(this.context, 36);

		this.nameView = new TextView(this.context);
		this.nameView.setSingleLine(true);
		this.nameView.setEllipsize(TextUtils.TruncateAt.END);
		this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		this.addView(this.nameView);

		this.selectView = new ImageView(this.context);
		this.addView(this.selectView);

		this.divider = new FrameLayout(this.context);
		this.divider.setBackgroundColor(this.getResources().getColor(R.color.x_divider));
		this.addView(this.divider);

		this.setBackgroundResource(R.drawable.bg_item_selector);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The select image is placed 24dp from the right edge and centred vertically.
		int left = this.getWidth() - DensityUtil.dip2px(this.context, 24) - this.selectView.getMeasuredWidth();
		int top = (this.getHeight() - this.selectView.getMeasuredHeight()) / 2;
		int right = left + this.selectView.getMeasuredWidth();
		int bottom = top + this.selectView.getMeasuredHeight();
		this.selectView.layout(left, top, right, bottom);

		left = DensityUtil.dip2px(this.context, 24);
		// The name starts 24dp from the left edge, matching the select image's inset on the other
		// side.
		top = (this.getHeight() - this.nameView.getMeasuredHeight()) / 2;
		right = left + this.nameView.getMeasuredWidth();
		bottom = top + this.nameView.getMeasuredHeight();
		this.nameView.layout(left, top, right, bottom);

		// The divider starts under the name's left edge and stops 16dp short of the right edge,
		// along the last pixel row.
		left = DensityUtil.dip2px(this.context, 24);
		top = this.getHeight() - 1;
		right = this.getWidth() - DensityUtil.dip2px(this.context, 16);
		bottom = this.getHeight();
		this.divider.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		int widthSpec = MeasureSpec.makeMeasureSpec(this.selectSize, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(this.selectSize, MeasureSpec.EXACTLY);
		this.selectView.measure(widthSpec, heightSpec);

		// An UNSPECIFIED spec gives the name's natural single-line width first.
		this.nameView.measure(0, 0);

		// A flat 100dp covers both margins and the select image. Example at density 2 with a width
		// of 720px: 720-200 = 520px.
		int nameMaxWidth = parentWidth;
		nameMaxWidth -= DensityUtil.dip2px(this.context, 100);

		if (this.nameView.getMeasuredWidth() >= nameMaxWidth) {
			this.nameView.setText(this.nameView.getText());
			widthSpec = MeasureSpec.makeMeasureSpec(nameMaxWidth, MeasureSpec.EXACTLY);
			// Remeasuring at exactly the limit makes the END ellipsis cut names that are too long.
			this.nameView.measure(widthSpec, 0);
		}

		// The row height is fixed at itemHeight, whatever the parent offers.
		this.setMeasuredDimension(parentWidth, this.itemHeight);
	}

	public void setName(String name) {
		this.nameView.setText(name);
	}

	public void setSelect(int resid) {
		this.selectView.setBackgroundResource(resid);
	}
}
