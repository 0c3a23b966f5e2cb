/*
 * Queries the order price off the main thread. The submit button is made unclickable before
 * fetchPrice runs with the first parameter, and the result then opens either the completed screen
 * or an error toast.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;

class AssessmentOrderLoadTask extends AsyncTask<String, Void, Integer> {
	final AssessmentOrderActivity activity;
	
	public AssessmentOrderLoadTask(AssessmentOrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		activity.findViewById(R.id.submit_btn).setClickable(false);
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		return queryOrder(params);
	}
	
	protected Integer queryOrder(String... params){
		return ServiceLocator.getRecycleApi().fetchPrice(activity, params[0]);
	}
	
	protected void onPostExecute(Integer result) {
		onOrderQueried(result);
	}
	
	protected void onOrderQueried(Integer result) {
		activity.findViewById(R.id.submit_btn).setClickable(true);
		AssessmentOrderActivity.updateLoading(activity, false);
		// A positive result counts as success, and the button is made unclickable again so the
		// order cannot be sent twice. The session price must be a decimal integer string, because
		// Integer.parseInt throws NumberFormatException otherwise.
		if (result > 0) {
			activity.findViewById(R.id.submit_btn).setClickable(false);;
			activity.openCompleted(Integer.parseInt(RecycleSession.getInstance().getPrice()), result);
		} else {
			Toast.makeText(activity, R.string.qihoo_transfer_recycle_error_unknown_brand,
					Toast.LENGTH_SHORT).show();
		}
	}
}
