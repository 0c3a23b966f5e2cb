/*
 * Button handler that dismisses the activity's stored dialog field, whichever button was pressed
 * and whichever dialog fired it.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class PreDownLoadDismissListener implements DialogInterface.OnClickListener {
	
	final PreDownLoadActiviry activity;
	
	PreDownLoadDismissListener(PreDownLoadActiviry activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
	}

}
