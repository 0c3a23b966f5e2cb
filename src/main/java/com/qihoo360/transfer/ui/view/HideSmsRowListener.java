/*
 * When the SMS row's hide animation ends, the row becomes GONE so it takes no more layout space;
 * start and repeat callbacks are empty.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.animation.Animation;

class HideSmsRowListener implements Animation.AnimationListener {
	final EraseListView listView;
	
	HideSmsRowListener(EraseListView listView) {
		this.listView = listView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		listView.smsRow.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
