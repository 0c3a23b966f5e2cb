package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Resets mPendingAction to 0, so a later launch carries no "jumpto" extra.
 */
class ModeResetListener implements DialogInterface.OnClickListener {
	
	final MoreActivity activity;
	
	ModeResetListener(MoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.mPendingAction = 0;
	}

}
