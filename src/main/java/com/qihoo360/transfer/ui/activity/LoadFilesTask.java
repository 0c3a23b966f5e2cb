/*
 * AsyncTask that reloads the net-disk upload list. The background step shows the loading view and
 * fills the activity's data by file type when path is empty, or by path otherwise. The post step
 * then moves the results into items and refreshes the views.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

class LoadFilesTask extends AsyncTask<Void, Void, Void> {
	
	final NetDiskUploadSelectListActivity activity;
	
	String path = "";
	int type = 0;
	Context context = null;

	public LoadFilesTask(NetDiskUploadSelectListActivity activity, Context context, String path, int type) {
		this.activity = activity;
		this.path = path;
		this.type = type;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.runOnUiThread(new ShowProgressRunnable(this));
		if (TextUtils.isEmpty(path)) {
			activity.loadFilesByType(context, type);
		} else {
			activity.loadPath(context, path);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void params) {
		super.onPostExecute(params);
		if (activity.items != null) {
			activity.items.clear();
			activity.items.addAll(activity.displayItems);
		}

		// If items is null, nothing is copied, but displayItems is still emptied so the next load
		// starts with an empty buffer.
		if (activity.displayItems != null) {
			activity.displayItems.clear();
		}
		activity.refreshViews();
	}
	
}
