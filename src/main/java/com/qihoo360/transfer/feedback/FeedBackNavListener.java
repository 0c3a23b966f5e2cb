/*
 * Handles the navigation bar's buttons: the left one does nothing here, while the right one closes
 * the feedback screen with a slide-out animation.
 */
package com.qihoo360.transfer.feedback;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.ui.view.NavigationBarListener;

class FeedBackNavListener implements NavigationBarListener {

	@Override
	public void onLeftClick() {

	}

	@Override
	public void onRightClick() {
		activity.finish();
    	// overridePendingTransition is called right after finish so the exit uses these animations
    	// instead of the default ones.
    	activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	final FeedBackActivity activity;
	FeedBackNavListener(
			FeedBackActivity activity) {
		this.activity = activity;
	}

}
