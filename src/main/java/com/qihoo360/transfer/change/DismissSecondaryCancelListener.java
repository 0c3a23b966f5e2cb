/*
 * Cancel handler that closes the dialog held by the activity. The dialog passed to the callback is
 * ignored.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class DismissSecondaryCancelListener implements DialogInterface.OnCancelListener {
	final ChangeDMActivity activity;

	DismissSecondaryCancelListener(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dialog.dismiss();
	}
}
