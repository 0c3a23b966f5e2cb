/*
 * On any button click, dismisses the activity's stored dialog, which need not be the dialog passed
 * in.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
	final ChangeDMActivity activity;

	CloseClickListener(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
	}
}
