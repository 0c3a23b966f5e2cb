/*
 * Loads the model for step 1 in the background, using the price tip and range stored in
 * RecycleSession, then sets the fragment's state and status views from the returned SearchFilter.
 * State 0 means the filter was enabled and its keyword was saved as postage info. State -1 means
 * startFetch was called with the same tip and range.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.SearchFilter;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;
import com.qihoo360.transfer.business.recycle.view.ViewState;

class AssessmentStep1LoadTask extends AsyncTask<String, Void, SearchFilter> {
	final AssessmentStep1Fragment fragment;

	public AssessmentStep1LoadTask(AssessmentStep1Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected SearchFilter doInBackground(String... params) {
		return loadAssessment(params);
	}

	protected SearchFilter loadAssessment(String... units) {
		SearchFilter filter = null;
		// Any exception is logged and turned into null, which then takes the null path below.
		try {
			filter = ServiceLocator.getRecycleApi().fetchModel(fragment.activity,
					RecycleSession.getInstance().getPriceTip(),
					RecycleSession.getInstance().getPriceRange());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return filter;
	}
	
	protected void onPostExecute(SearchFilter result) {
		onAssessmentLoaded(result);
	}

	protected void onAssessmentLoaded(SearchFilter filter) {
		if (filter != null) {
			// A flagged filter shows the data-error hint and returns at once, so neither state nor
			// updateStatus is touched.
			if (filter.isFlag()) {
				fragment.hintView.setState(ViewState.DATA_ERROR);
				return;
			} else {
				fragment.hintView.setState(ViewState.HINDDEN);
				fragment.statusContainer.setVisibility(View.VISIBLE);
				fragment.statusText.setVisibility(View.VISIBLE);
			}

			if (filter.isEnabled()) {
				RecycleSession.getInstance().setPostageInfo(filter.getKeyword());
				fragment.statusText.setText("");
				fragment.state = 0;
			} else {
				fragment.startFetch(RecycleSession.getInstance().getPriceTip(),
						RecycleSession.getInstance().getPriceRange());
				fragment.state = -1;
			}
		} else {
			fragment.startFetch(RecycleSession.getInstance().getPriceTip(),
					RecycleSession.getInstance().getPriceRange());
			fragment.state = -1;
		}

		fragment.updateStatus(fragment.state);
	}

}
