/*
 * Runnable posted for each animation frame; each run makes the owning CheckBoxDrawable advance its
 * progress and redraw.
 */
package com.garronia.animator.widget.button.util;

class AnimationTicker implements Runnable {
    final CheckBoxDrawable drawable;

    AnimationTicker(CheckBoxDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.advanceAnimation();
    }
}
