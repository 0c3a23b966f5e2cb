/*
 * On cancel, closes the activity's stored dialog and does nothing more. It changes no item or list
 * state.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class DismissConfirmCancelListener implements DialogInterface.OnCancelListener {
	final ChangeDMActivity activity;

	DismissConfirmCancelListener(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dialog.dismiss();
	}
}
