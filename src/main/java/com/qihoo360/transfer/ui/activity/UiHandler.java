/*
 * Handler for the upload selection screen that closes the loading dialog on every message; code
 * 1003 also hands selectedItems to BookFragment and finishes the activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.cloud.android.netdisk.util.LoadingDialog;
import com.qihoo360.transfer.ui.activity.fragment.BookFragment;

class UiHandler extends Handler {
	
	final NetDiskUploadSelectListActivity activity;
	
	/**
	 * The implicit Handler() constructor binds to the looper of the thread that creates this
	 * object.
	 */
	UiHandler(NetDiskUploadSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		LoadingDialog.getInstance().dismissLoading();
		switch (msg.what) {
		case 1003:
			BookFragment.setPendingFiles(activity.selectedItems);
			activity.finish();
			break;
		default:
			break;
		}
	}

}
