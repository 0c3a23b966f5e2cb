/*
 * Flips between a front and a back TextView. A click on either one starts a FlipAnimation about
 * the layout's centre, and the animation reports its progress through interpolatedTime. That
 * method swaps the two views' visibility once, after the halfway point. The flipping flag ties
 * each click to that single swap.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FlipView extends LinearLayout implements View.OnClickListener, InterpolatedTimeListener {
    @SuppressWarnings("unused")
    private Context context;

    private View currentView;
    private TextView frontView;
    private TextView backView;
    private boolean flipping;

    public FlipView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
    }

    public void toggleViews() {
        // Does nothing when currentView is neither face, including while both faces are unset.
        if (this.currentView == this.frontView) {
            this.frontView.setVisibility(View.GONE);
            this.backView.setVisibility(View.VISIBLE);
        } else if (this.currentView == this.backView) {
            this.backView.setVisibility(View.GONE);
            this.frontView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void interpolatedTime(float interpolatedTime) {
        // Clearing flipping after the first toggle stops later callbacks in the same run from
        // toggling back.
        if (this.flipping && interpolatedTime > 0.5f) {
            this.toggleViews();
            this.flipping = false;
        }
    }

    @Override
    public void onClick(View v) {
        // A click from any other view still sets flipping and currentView, but starts no
        // animation.
        this.flipping = true;
        this.currentView = v;

        FlipAnimation animation = null;
        float width2 = this.getWidth() / 2f;
        float height2 = this.getHeight() / 2f;

        if (this.frontView == v) {
            animation = new FlipAnimation(width2, height2, false);
        } else if (this.backView == v) {
            animation = new FlipAnimation(width2, height2, true);
        }

        if (animation != null) {
            animation.setInterpolatedTimeListener(this);
            // fillAfter keeps the animation's final transformation on this layout after the
            // animation ends.
            animation.setFillAfter(true);
            this.startAnimation(animation);
        }
    }
}
