/*
 * Cancel handler set on DefaultSmsSetActivity's dialog; cancelling the dialog, for example with
 * back, runs no code here.
 */
package com.qihoo360.transfer.message;

import android.content.DialogInterface;

class DefaultSmsDismissListener implements DialogInterface.OnCancelListener {

	final DefaultSmsSetActivity activity;

	DefaultSmsDismissListener(DefaultSmsSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
