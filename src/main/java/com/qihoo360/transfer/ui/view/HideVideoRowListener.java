/*
 * At the end of the video row's hide animation, the row is set to GONE and leaves the layout;
 * start and repeat events do nothing.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.animation.Animation;

class HideVideoRowListener implements Animation.AnimationListener {
	final EraseListView listView;
	
	HideVideoRowListener(EraseListView listView) {
		this.listView = listView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		listView.videoRow.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
