/*
 * Click handler that only dismisses the activity's dialog field, whatever button index is passed
 * in.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ChangeDMActivity activity;

	DismissClickListener(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
	}
}
