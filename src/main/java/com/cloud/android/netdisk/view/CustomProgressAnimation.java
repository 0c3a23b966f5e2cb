/*
 * Loading indicator: a horizontal row holding one image that slides once across the parent, after
 * which LoadingAnimationListener hides the whole view. The animation starts as soon as the view is
 * built, and playLoading shows and replays it.
 */
package com.cloud.android.netdisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cloud.android.netdisk.R;

public class CustomProgressAnimation extends LinearLayout {

    private TranslateAnimation translateAnim;
    private float density;

    private ImageView loadingImage;

    public CustomProgressAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    /**
     * Makes the view visible first, because the end listener leaves it INVISIBLE after each run.
     */
    public void playLoading() {
        setVisibility(View.VISIBLE);
        loadingImage.startAnimation(translateAnim);
    }

    public void initView(Context context) {
        // Clearing children first means a repeated call rebuilds the single image instead of
        // adding a second one.
        removeAllViews();

        density = getResources().getDisplayMetrics().density;

        // parent linear layout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 0 is LinearLayout.HORIZONTAL and 16 is Gravity.CENTER_VERTICAL.
        setOrientation(0);
        setGravity(16);
        setBackgroundResource(R.drawable.common_button);
        setLayoutParams(params);

        // child layout
        LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        loadingImage = new ImageView(context);
        loadingImage.setBackgroundResource(R.drawable.common_button);
        loadingImage.setLayoutParams(pictureParams);
        addView(loadingImage);

        // X moves from -0.3 to 1.0 of the parent's width while Y stays at 0.1 of its height; with
        // a 1000 px wide parent the image starts 300 px left of the edge and ends at 1000 px.
        translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.3f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.1f, Animation.RELATIVE_TO_PARENT, 0.1f);

        // Plays once, over the platform's long animation time.
        translateAnim.setRepeatCount(0);
        translateAnim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        translateAnim.setAnimationListener(new LoadingAnimationListener(this));

        this.playLoading();
    }

    public ImageView getloadingImg() {
        return this.loadingImage;
    }
}
