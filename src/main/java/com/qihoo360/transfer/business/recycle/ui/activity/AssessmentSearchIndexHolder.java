/*
 * Caches the header and vendor-button flow of one browse-list row, so recycled rows are refilled
 * without new view lookups.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.widget.LinearLayout;

import com.qihoo360.transfer.business.recycle.view.FlowLayout;

class AssessmentSearchIndexHolder {
	LinearLayout labelLayout;
	FlowLayout itemsLayout;
	final AssessmentSearchActivity activity;
	
	AssessmentSearchIndexHolder(AssessmentSearchActivity activity) {
		this.activity = activity;
	}
}
