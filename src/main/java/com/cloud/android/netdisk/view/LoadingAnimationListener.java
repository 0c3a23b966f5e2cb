package com.cloud.android.netdisk.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the progress view when its slide ends; INVISIBLE keeps its space so neighbouring views do
 * not move, and playLoading makes it visible again.
 */
class LoadingAnimationListener implements Animation.AnimationListener {
	
	final CustomProgressAnimation progressView;
	
	LoadingAnimationListener(CustomProgressAnimation progressView) {
		this.progressView = progressView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		progressView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
