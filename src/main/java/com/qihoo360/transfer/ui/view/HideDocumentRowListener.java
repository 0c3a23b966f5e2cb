/*
 * After the document row's hide animation completes, the row becomes GONE and no longer occupies
 * layout space; start and repeat callbacks are empty.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.animation.Animation;

class HideDocumentRowListener implements Animation.AnimationListener {
	final EraseListView listView;
	
	HideDocumentRowListener(EraseListView listView) {
		this.listView = listView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		listView.documentRow.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
