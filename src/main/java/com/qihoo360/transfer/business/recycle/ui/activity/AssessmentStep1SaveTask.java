/*
 * Sends a verify request in the background with the first two string parameters, then passes the
 * returned flag to onSaveDone.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.AsyncTask;

import com.qihoo360.transfer.business.recycle.model.ServiceLocator;

class AssessmentStep1SaveTask extends AsyncTask<String, Void, Boolean> {
	final AssessmentStep1Fragment fragment;

	public AssessmentStep1SaveTask(AssessmentStep1Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return saveAssessment(params);
	}

	protected Boolean saveAssessment(String... units) {
		// execute must get at least two parameters; with fewer, units[1] throws
		// ArrayIndexOutOfBoundsException.
		return ServiceLocator.getRecycleApi().requestVerify(fragment.activity, units[0], units[1]);
	}
	
	protected void onPostExecute(Boolean result) {
		onSaveDone(result);
	}

	protected void onSaveDone(Boolean ok) {
		
	}
}
