/*
 * Click handler that asks the fragment's host to show step 1; the host must be an
 * AssessmentActivity or the cast fails.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

class AssessmentStep1ActivityClickListener implements View.OnClickListener {
	final AssessmentStep1Fragment fragment;

	AssessmentStep1ActivityClickListener(AssessmentStep1Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		((AssessmentActivity)fragment.activity).showStep1();
	}
}
