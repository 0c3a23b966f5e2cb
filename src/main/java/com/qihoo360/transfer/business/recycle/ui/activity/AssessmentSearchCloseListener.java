/*
 * Nav-bar callback for the search screen: the primary action does nothing, and the secondary
 * action closes the activity.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.view.NavBarCallback;

class AssessmentSearchCloseListener implements NavBarCallback {
	final AssessmentSearchActivity activity;
	
	AssessmentSearchCloseListener(AssessmentSearchActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPrimaryAction() {
		
	}

	@Override
	public void onSecondaryAction() {
		activity.finish();
		// This runs right after finish, so the given show and leave animations are used for this
		// exit instead of the default transition.
		activity.overridePendingTransition(
				R.anim.qihoo_transfer_recycle_activity_show,
				R.anim.qihoo_transfer_recycle_activity_leave);
	}
}
