/*
 * Turns the search input text blue when it gains focus. Losing focus leaves the color as it is;
 * AssessmentSearchTextWatcher resets it when the text becomes empty.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

import com.qihoo360.transfer.R;

class AssessmentSearchFocusListener implements View.OnFocusChangeListener {
	final AssessmentSearchActivity activity;
	
	AssessmentSearchFocusListener(AssessmentSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {

			activity.searchInput.setTextColor(activity.getResources().getColor(R.color.qihoo_transfer_recycle__blue));
		}
	}
}
