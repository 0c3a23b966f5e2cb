/*
 * Negative-button handler for DefaultSmsSetActivity's dialog; it keeps the activity reference but
 * does nothing on click.
 */
package com.qihoo360.transfer.message;

import android.content.DialogInterface;

class DefaultSmsCancelListener implements DialogInterface.OnClickListener {

	final DefaultSmsSetActivity activity;

	DefaultSmsCancelListener(DefaultSmsSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
