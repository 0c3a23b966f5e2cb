/*
 * Collects checkbox drawing settings from field defaults, setters or a styled attribute set, and
 * turns them into a CheckBoxDrawable with build. The attribute constructor reads each value by
 * styleable index, converts dp defaults to pixels and records the context. The no-argument
 * constructor keeps the field defaults and records no context. Setters return the builder so calls
 * can be chained before build.
 */
package com.garronia.animator.widget.button.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.qihoo360.cloneit.R;

public class CheckBoxDrawableBuilder {
    private int drawStyle;
    /**
     * These defaults apply only with the no-argument constructor; the attribute constructor
     * replaces all of them except drawStyle.
     */
    private int duration = 400;
    private int strokeWidth = 4;
    private int width = 64;
    private int height = 64;
    private int ringWidth = 8;
    private int size = 32;
    private int uncheckedColor;
    private int checkedColor;
    private int checkColor = Color.WHITE;
    private ColorStateList tint;
    private Context context;

    public CheckBoxDrawableBuilder() {
    }

    public CheckBoxDrawableBuilder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attr;
        // The indices passed below are positions in the CheckBoxDrawable styleable array. A
        // missing attribute falls back to the given default, with sizes converted from dp to
        // pixels.
        attr = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxDrawable, defStyleAttr, defStyleRes);
        setWidth(attr.getDimensionPixelSize(0, DimenUtils.dpToPx(context, 32)));
        setHeight(attr.getDimensionPixelSize(1, DimenUtils.dpToPx(context, 32)));
        setSize(attr.getDimensionPixelSize(2, DimenUtils.dpToPx(context, 18)));
        setRingWidth(attr.getDimensionPixelSize(4, DimenUtils.dpToPx(context, 2)));
        setStrokeWidth(attr.getDimensionPixelSize(5, DimenUtils.dpToPx(context, 2)));
        setUncheckedColor(attr.getColor(6, Color.WHITE));
        setCheckedColor(attr.getColor(7, Color.WHITE));
        setTint(attr.getColorStateList(9));
        setCheckColor(attr.getColor(10, Color.WHITE));
        // Without a duration attribute, the platform's medium animation time is used.
        setDuration(attr.getInt(11, context.getResources().getInteger(android.R.integer.config_mediumAnimTime)));
        this.context = context;
        // Recycled only after every value has been read, because a TypedArray must not be used
        // after recycle.
        attr.recycle();
    }

    public CheckBoxDrawable build() {
        // Without a tint, the drawable gets a single-color black state list, so onStateChange
        // always has a list to query.
        if (tint == null) {
            tint = ColorStateList.valueOf(Color.BLACK);
        }
        // Argument order must match the CheckBoxDrawable constructor; width and height become both
        // its intrinsic size and its minimum size.
        return new CheckBoxDrawable(context, width, height, drawStyle, size, ringWidth, strokeWidth, tint, checkColor, duration, uncheckedColor, checkedColor);
    }


    public CheckBoxDrawableBuilder setUncheckedColor(int uncheckedColor) {
        this.uncheckedColor = uncheckedColor;
        return this;
    }

    public CheckBoxDrawableBuilder setTint(ColorStateList tint) {
        this.tint = tint;
        return this;
    }

    public CheckBoxDrawableBuilder setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
        return this;
    }

    public CheckBoxDrawableBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public CheckBoxDrawableBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public CheckBoxDrawableBuilder setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CheckBoxDrawableBuilder setCheckColor(int checkColor) {
        this.checkColor = checkColor;
        return this;
    }

    public CheckBoxDrawableBuilder setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        return this;
    }

    public CheckBoxDrawableBuilder setSize(int size) {
        this.size = size;
        return this;
    }

    public CheckBoxDrawableBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }
}
