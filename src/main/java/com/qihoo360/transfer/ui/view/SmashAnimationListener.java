/*
 * Restarts the owner's animation on its animated view each time it ends, looping until the owner's
 * stopped flag is set; start and repeat events are ignored.
 */
package com.qihoo360.transfer.ui.view;

import android.view.animation.Animation;

class SmashAnimationListener implements Animation.AnimationListener {
    final SmashProgresView owner;

    SmashAnimationListener(SmashProgresView paramSmashProgresView) {
        owner = paramSmashProgresView;
    }

    public void onAnimationEnd(Animation paramAnimation) {
        if (!owner.stopped) {
            owner.animView.startAnimation(owner.animation);
        }
    }

    public void onAnimationRepeat(Animation paramAnimation) {
    }

    public void onAnimationStart(Animation paramAnimation) {
    }
}
