/*
 * Consumes every Enter key event on the search input, both press and release, so Enter does
 * nothing there; all other keys are passed on.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.KeyEvent;
import android.view.View;

class AssessmentSearchKeyListener implements View.OnKeyListener {
	final AssessmentSearchActivity activity;
	
	AssessmentSearchKeyListener(AssessmentSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			return true;
		}
		return false;
	}
}
