/*
 * Switches the search screen between browsing and searching as the input text changes, and filters
 * the results again on every change while text is present.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.qihoo360.transfer.R;

class AssessmentSearchTextWatcher implements TextWatcher {
	final AssessmentSearchActivity activity;
	
	AssessmentSearchTextWatcher(AssessmentSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Any non-empty text, even only spaces, shows the search list in blue and filters again.
		// filterItems then treats spaces-only input as empty and shows its no-result row.
		if (s.toString().length() > 0) {
			activity.showSearchList();
			activity.searchInput.setTextColor(activity.getResources().getColor(R.color.qihoo_transfer_recycle__blue));
			activity.searchAdapter.filterItems(s.toString());
			activity.searchAdapter.notifyDataSetChanged();
		} else {
			activity.searchInput.setTextColor(activity.getResources().getColor(R.color.qihoo_transfer_recycle_enabled));
			activity.showBrowseList();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
