/*
 * Navigation bar handler for PreDownLoadActiviry: the left button does nothing, and the right
 * button finishes the screen with a slide-right animation.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.NavigationBarListener;

class PreDownLoadCallback implements NavigationBarListener {
	
	final PreDownLoadActiviry activity;
	
	PreDownLoadCallback(PreDownLoadActiviry activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {

	}

	@Override
	public void onRightClick() {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
