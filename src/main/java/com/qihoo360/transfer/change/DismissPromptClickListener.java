/*
 * On click, dismisses the activity's current dialog field and leaves every item and view
 * unchanged.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class DismissPromptClickListener implements DialogInterface.OnClickListener {
	final ChangeDMActivity activity;

	DismissPromptClickListener(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
	}
}
