package com.garronia.animator.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import com.garronia.animator.widget.button.util.CheckBoxDrawable;
import com.garronia.animator.widget.button.util.CheckBoxDrawableBuilder;

/**
 * A check box whose box is an animated CheckBoxDrawable, styled from the CheckBoxDrawable
 * attributes of its layout. A change of the checked state plays the drawable's animation.
 */
public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CheckBoxDrawable drawable = new CheckBoxDrawableBuilder(context, attrs, defStyleAttr, 0).build();
        // The first state applied is the starting state, not a change to animate.
        drawable.setSuppressAnimation(true);
        setButtonDrawable(drawable);
        drawable.setSuppressAnimation(false);
    }
}
