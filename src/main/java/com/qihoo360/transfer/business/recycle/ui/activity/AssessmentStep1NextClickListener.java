/*
 * Click handler that calls the fragment's loadData on every click.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

class AssessmentStep1NextClickListener implements View.OnClickListener {
	final AssessmentStep1Fragment fragment;

	AssessmentStep1NextClickListener(AssessmentStep1Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadData();
	}

}
