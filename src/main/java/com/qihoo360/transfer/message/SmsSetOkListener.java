/*
 * Confirm-button handler for SmsSetActivity's dialog that opens the system change-default-SMS
 * screen through startDefaultSmsChange.
 */
package com.qihoo360.transfer.message;

import android.content.DialogInterface;

class SmsSetOkListener implements DialogInterface.OnClickListener {

	final SmsSetActivity activity;

	SmsSetOkListener(SmsSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startDefaultSmsChange();
	}
}
