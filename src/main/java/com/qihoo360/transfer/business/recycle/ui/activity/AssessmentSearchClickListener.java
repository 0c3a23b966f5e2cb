/*
 * Click handler that starts model loading in the search activity; each click calls loadModels
 * again.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

class AssessmentSearchClickListener implements View.OnClickListener {
	final AssessmentSearchActivity activity;
	
	AssessmentSearchClickListener(AssessmentSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadModels();
	}

}
