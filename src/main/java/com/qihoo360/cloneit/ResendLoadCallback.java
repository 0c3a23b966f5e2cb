/*
 * Load callback that startLoading attaches to its DataLoadTask: when the whole load finishes it
 * logs and sets the application ready again, undoing the setReady(false) done before the load;
 * per-category events are ignored.
 */
package com.qihoo360.cloneit;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.LoadCallback;

class ResendLoadCallback implements LoadCallback {
	final TransferApplication application;
	
	ResendLoadCallback (TransferApplication application) {
		this.application =application;
	}
	
	@Override
	public void onLoadFinished() {
		Log.e("Task","[onLoadedAll]   isResendLoading  LoadEnd");
		TransferApplication.getInstance().setReady(true);
	}

	@Override
	public void onTypeLoaded(FileCategory category) {

	}
}
