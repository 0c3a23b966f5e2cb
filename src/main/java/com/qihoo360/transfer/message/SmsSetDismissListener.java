/*
 * Cancel handler for SmsSetActivity's dialog; it stores the activity but does nothing when the
 * dialog is cancelled.
 */
package com.qihoo360.transfer.message;

import android.content.DialogInterface;

class SmsSetDismissListener implements DialogInterface.OnCancelListener {

	final SmsSetActivity activity;

	SmsSetDismissListener(SmsSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
