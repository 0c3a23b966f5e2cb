package com.android.swipemenu.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.AbsListView;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's own row view, with the menu buttons lying past its
 * right edge. Swiping left slides the row over and shows the buttons.
 */
public class SwipeMenuLayout extends FrameLayout {
    private static final int ANIMATION_MILLIS = 250;

    private final View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private final SwipeMenuListView listView;
    int position;
    private int offset;
    private ValueAnimator animator;

    SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuListView listView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        this.listView = listView;
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            button.setText(item.getTitle());
            button.setTextColor(Color.WHITE);
            button.setOnClickListener(new MenuButtonClick(i));
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(contentView);
        addView(menuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isOpen() {
        return offset > 0 && offset == getMenuWidth();
    }

    int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    int getOffset() {
        return offset;
    }

    /** Slides the row so that offset pixels of the menu show, kept between 0 and the menu width. */
    void setOffset(int offset) {
        this.offset = Math.max(0, Math.min(offset, getMenuWidth()));
        requestLayout();
        invalidate();
    }

    public void smoothOpenMenu() {
        animateTo(getMenuWidth());
    }

    public void smoothCloseMenu() {
        animateTo(0);
    }

    void closeMenu() {
        if (animator != null) {
            animator.cancel();
        }
        setOffset(0);
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        contentView.layout(-offset, 0, width - offset, contentView.getMeasuredHeight());
        menuView.layout(width - offset, 0, width - offset + getMenuWidth(), contentView.getMeasuredHeight());
    }

    private class MenuButtonClick implements View.OnClickListener {
        private final int index;

        MenuButtonClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            listView.onMenuButtonClick(SwipeMenuLayout.this, menu, index);
        }
    }
}
