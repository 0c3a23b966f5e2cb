/*
 * Dialog button handler that opens DownLoadCenterAcitivity from MoreActivity, whichever button
 * index is passed.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class DownloadCenterOpener implements DialogInterface.OnClickListener {
	
	final MoreActivity activity;
	
	DownloadCenterOpener(MoreActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(activity, DownLoadCenterAcitivity.class);
		activity.startActivity(intent);
	}

}
