/*
 * On cancel, it dismisses the activity's stored dialog field rather than the DialogInterface
 * passed in.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class PreDownLoadCancelListener implements DialogInterface.OnCancelListener {
	
	final PreDownLoadActiviry activity;
	
	PreDownLoadCancelListener(PreDownLoadActiviry activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.dialog.dismiss();
	}
}
