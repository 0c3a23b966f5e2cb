/*
 * A title bar that lays out a left image button, a right image button and a single-line title by
 * hand. Both buttons are square, sized from titlebar_button_width, and inset from the bar's edges
 * by half the difference between the bar height and the button size. The title starts after the
 * left button with that same inset on each side. Each of the three views gets its own click
 * listener object built around this bar, and setListener stores a NavBarCallback in a protected
 * field.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.cloneit.R;

public class LUINavigationBar extends ViewGroup {
    protected Context context = null;
    protected ImageView leftButton = null;
    protected ImageView rightButton = null;
    protected TextView titleView = null;
    protected int buttonWidth = 0;
    protected int buttonHeight = 0;
    protected NavBarCallback listener = null;

    public LUINavigationBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LUINavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        int width = context.getResources().
                getDimensionPixelSize(R.dimen.titlebar_button_width);
        // The same dimension is used for both sides, so the buttons are square.
        buttonWidth = width;
        buttonHeight = width;

        // 左按钮
        leftButton = new ImageView(context);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setOnClickListener(new NavBarBackListener(this));
        addView(leftButton);

        // 右按钮
        rightButton = new ImageView(context);
        rightButton.setScaleType(ImageView.ScaleType.CENTER);
        rightButton.setOnClickListener(new NavBarActionListener(this));
        addView(rightButton);

        // 标题
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setOnClickListener(new NavBarCloseListener(this));
        
        // Sets the default title size in dip before the title is added.
        setTitleSize(19.0f);// NavBarDefaultTextSize
        addView(titleView);
    }

    // 设置左右按钮可见
    public void setButtonsVisible(boolean leftButtonVisible, boolean rightButtonVisible) {
        leftButton.setVisibility(leftButtonVisible ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(rightButtonVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int dx, dy;

        // 左按钮布局
        dx = (getHeight() - buttonHeight) / 2;
        dy = (getHeight() - buttonHeight) / 2;
        leftButton.layout(0 + dx, 0 + dy, leftButton.getMeasuredWidth() + dx,
                leftButton.getMeasuredHeight() + dy);

        // 右按钮布局
        dx = getWidth() - (getHeight() - buttonHeight) / 2 - buttonWidth;
        dy = (getHeight() - buttonHeight) / 2;
        rightButton.layout(0 + dx, 0 + dy, rightButton.getMeasuredWidth() + dx,
                rightButton.getMeasuredHeight() + dy);

        // 标题布局
        dx = (getHeight() - buttonHeight) / 2 + leftButton.getWidth()
                + (getHeight() - buttonHeight) / 2;
        dy = (getHeight() - titleView.getMeasuredHeight()) / 2;
        titleView.layout(0 + dx, 0 + dy, titleView.getMeasuredWidth() + dx,
                titleView.getMeasuredHeight() + dy);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        leftButton.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
        rightButton.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
        // Zero specs mean UNSPECIFIED on both axes, so the title takes the full size of its single
        // line of text.
        titleView.measure(0, 0);

        // The bar takes the spec sizes as given, whatever their mode.
        this.setMeasuredDimension(width, height);
    }

    // 设置按钮背景
    public void setLeftBtnBackgroundResource(int resId) {
        leftButton.setImageResource(resId);
    }

    public void setListener(NavBarCallback listener) {
        this.listener = listener;
    }

    public void setRightBtnBackgroundResource(int resId) {
        rightButton.setImageResource(resId);
    }

    // 设置标题
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleSize(float size) {
        // The size is in dip, so it scales with screen density.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
