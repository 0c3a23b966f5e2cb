/*
 * Makes sure the categories are loaded, off the main thread. It then either hides the hint view
 * and tells the activity that the data changed, or switches the hint view to its data-error state.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.AsyncTask;

import com.qihoo360.transfer.business.recycle.model.ServiceLocator;
import com.qihoo360.transfer.business.recycle.view.ViewState;

class AssessmentSearchTask extends AsyncTask<String, Void, Boolean> {
	final AssessmentSearchActivity activity;

	public AssessmentSearchTask(AssessmentSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return searchAssessment(params);
	}

	protected Boolean searchAssessment(String... params) {
		// Any exception from ensureCategories becomes false, which leads to the error state.
		try {
			return ServiceLocator.getRecycleApi().ensureCategories(activity.context);
		} catch (Exception e) {
			return false;
		}
	}
	
	protected void onPostExecute(Boolean result) {
		onSearchDone(result);
	}

	protected void onSearchDone(Boolean result) {
		if (result) {
			activity.hintView.setState(ViewState.HINDDEN);
			activity.onDataChanged(result);
		} else {
			activity.hintView.setState(ViewState.DATA_ERROR);
		}
	}
}
