/*
 * Caches the title view of one search-result row, so AssessmentSearchResultAdapter can rebind
 * recycled rows.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.widget.TextView;

public class AssessmentSearchResultHolder {
	public TextView nameView;
	final AssessmentSearchResultAdapter adapter;
	
	public AssessmentSearchResultHolder(AssessmentSearchResultAdapter adapter) {
		this.adapter = adapter;
	}
}
