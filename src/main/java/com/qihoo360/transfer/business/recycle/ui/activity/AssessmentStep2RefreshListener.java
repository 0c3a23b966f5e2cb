/*
 * Scroll-stop callback that invalidates the fragment's item container, so it is redrawn once
 * scrolling ends.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.ScrollStopListener;

class AssessmentStep2RefreshListener implements ScrollStopListener {
	final AssessmentStep2Fragment fragment;
	
	AssessmentStep2RefreshListener(AssessmentStep2Fragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStop() {
		fragment.itemContainer.invalidate();
	}
}
