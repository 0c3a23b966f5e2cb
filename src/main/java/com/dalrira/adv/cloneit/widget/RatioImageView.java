package com.dalrira.adv.cloneit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width. The ratio is height / width; 0 (the default)
 * keeps the normal measuring.
 */
public class RatioImageView extends ImageView {

    private float ratio = 0f;

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0f) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }
}
