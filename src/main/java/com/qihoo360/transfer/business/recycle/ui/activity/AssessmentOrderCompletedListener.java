/*
 * Nav-bar callback for the order-completed screen; only the secondary action does anything,
 * sending the user back through the activity's returnToAssessment.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.NavBarCallback;

class AssessmentOrderCompletedListener implements NavBarCallback {
	final AssessmentOrderCompletedActivity activity;
	
	AssessmentOrderCompletedListener(AssessmentOrderCompletedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPrimaryAction() {

	}

	@Override
	public void onSecondaryAction() {
		activity.returnToAssessment();
	}

}
