/*
 * Chains animations on a smash progress view: when one ends, nextAnimation is started on
 * animatedView unless stopped is set, so setting stopped ends the chain at the next animation end.
 */
package com.qihoo360.transfer.ui.view;

import android.view.animation.Animation;

class SmashAnimationListener2 implements Animation.AnimationListener {
    final SmashProgresView progressView;
    
    SmashAnimationListener2(SmashProgresView view) {
        this.progressView = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!progressView.stopped) {
            progressView.animatedView.startAnimation(progressView.nextAnimation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
