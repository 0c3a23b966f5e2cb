/*
 * Hides the file list and shows the loading layout; LoadFilesTask posts it to the UI thread from
 * its background step.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

class ShowProgressRunnable implements Runnable {
	
	final LoadFilesTask task;
	
	ShowProgressRunnable(LoadFilesTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.fileList.setVisibility(View.GONE);
		task.activity.loadingLayout.setVisibility(View.VISIBLE);
	}

}
