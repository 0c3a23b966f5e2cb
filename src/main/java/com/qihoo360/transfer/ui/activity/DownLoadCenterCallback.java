/*
 * Navigation bar handler for the download centre: the left button can open the clear dialog, and
 * the right button closes the screen with a slide-right animation.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.NavigationBarListener;

class DownLoadCenterCallback implements NavigationBarListener {
	
	final DownLoadCenterAcitivity activity;
	
	DownLoadCenterCallback(DownLoadCenterAcitivity acitivity) {
		this.activity = acitivity;
	}

	@Override
	public void onLeftClick() {
		// The clear dialog is offered only while TransferApplication.initialized is false.
		if (!TransferApplication.initialized) {
			activity.showClearDialog();
		}

	}

	@Override
	public void onRightClick() {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
