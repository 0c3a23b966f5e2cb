/*
 * Click handler whose only effect is to dismiss the CommonDialog passed in when it was built.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

import com.qihoo360.transfer.ui.view.CommonDialog;

class AssessmentStep1DismissListener implements View.OnClickListener {
	final AssessmentStep1Fragment fragment;
	final CommonDialog dialog;
	
	AssessmentStep1DismissListener(AssessmentStep1Fragment fragment, CommonDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
