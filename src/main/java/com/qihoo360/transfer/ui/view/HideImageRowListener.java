/*
 * When the image row's hide animation ends, the row is switched to GONE and drops out of the
 * layout; start and repeat callbacks do nothing.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.animation.Animation;

class HideImageRowListener implements Animation.AnimationListener {
	final EraseListView listView;
	
	HideImageRowListener(EraseListView listView) {
		this.listView = listView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		listView.imageRow.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
