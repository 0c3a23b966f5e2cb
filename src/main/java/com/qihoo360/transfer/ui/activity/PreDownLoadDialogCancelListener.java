/*
 * Cancel handler that dismisses the dialog held in PreDownLoadActiviry.dialog, not the
 * DialogInterface argument it receives.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class PreDownLoadDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final PreDownLoadActiviry activity;
	
	PreDownLoadDialogCancelListener(PreDownLoadActiviry activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.dialog.dismiss();
	}

}
