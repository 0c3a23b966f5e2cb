package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * The erase progress picture: a sheet slides down into a shredder slot and strips fall out below
 * it, over and over, while the shredder shakes. startProgress starts it and stopProgress lets the
 * running pass finish and ends it.
 */
public class SmashProgresView extends FrameLayout {
    private static final int SHEET_MILLIS = 1200;
    private static final int STRIP_MILLIS = 600;
    private static final int SHAKE_MILLIS = 60;

    boolean stopped = true;
    /** The sheet that goes into the shredder. */
    View animView;
    Animation animation;
    /** The strips that come out of the shredder. */
    View animatedView;
    Animation nextAnimation;

    private final View shredder;
    private final Handler handler = new SmashHandler(this);
    private final Runnable refreshTask = new SmashRefreshTask(this);
    private final int shake;
    private int frame = 0;

    public SmashProgresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        shake = Math.max(1, (int) density);

        animView = new View(context);
        animView.setBackground(shape(Color.WHITE, Color.LTGRAY, density));
        addView(animView, new LayoutParams((int) (56 * density), (int) (72 * density),
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        animatedView = new View(context);
        GradientDrawable strips = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {Color.WHITE, Color.LTGRAY, Color.WHITE, Color.LTGRAY, Color.WHITE});
        animatedView.setBackground(strips);
        LayoutParams stripParams = new LayoutParams((int) (56 * density), (int) (40 * density),
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        addView(animatedView, stripParams);

        shredder = new View(context);
        shredder.setBackground(shape(Color.rgb(0x2d, 0xb3, 0x6b), Color.rgb(0x1e, 0x8a, 0x50), density));
        addView(shredder, new LayoutParams((int) (88 * density), (int) (24 * density), Gravity.CENTER));

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.2f, Animation.RELATIVE_TO_SELF, 0.6f);
        animation.setDuration(SHEET_MILLIS);
        animation.setAnimationListener(new SmashAnimationListener(this));

        nextAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.3f);
        nextAnimation.setDuration(STRIP_MILLIS);
        nextAnimation.setAnimationListener(new SmashAnimationListener2(this));
    }

    private static GradientDrawable shape(int fill, int stroke, float density) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setStroke(Math.max(1, (int) density), stroke);
        d.setCornerRadius(2 * density);
        return d;
    }

    public void startProgress() {
        if (!stopped) {
            return;
        }
        stopped = false;
        animView.startAnimation(animation);
        animatedView.startAnimation(nextAnimation);
        handler.post(refreshTask);
    }

    public void stopProgress() {
        stopped = true;
        handler.removeCallbacks(refreshTask);
        shredder.setTranslationX(0);
    }

    /** Moves the shredder one step of its shake and, while running, schedules the next step. */
    void refresh() {
        frame++;
        shredder.setTranslationX(frame % 2 == 0 ? -shake : shake);
        if (!stopped) {
            handler.postDelayed(refreshTask, SHAKE_MILLIS);
        }
    }
}
