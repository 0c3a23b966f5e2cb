package com.qihoo360.transfer.ui.activity;

import android.view.View;

/**
 * Only makes emptyView visible. It must run on the UI thread.
 */
class ShowUploadListRunnable implements Runnable {
	
	final NetDiskUploadSelectListActivity activity;
	
	ShowUploadListRunnable(NetDiskUploadSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.emptyView.setVisibility(View.VISIBLE);
	}

}
