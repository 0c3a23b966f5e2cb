/*
 * Closes the activity's current dialog when a dialog is cancelled. It dismisses the activity's
 * dialog field, not the dialog passed in.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class ClearAllCancelListener implements DialogInterface.OnCancelListener {
	final ChangeDMActivity activity;

	ClearAllCancelListener(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dialog.dismiss();
	}
}
