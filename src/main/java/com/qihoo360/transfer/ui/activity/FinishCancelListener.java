/*
 * On dialog cancel, removes pending resendRunnable posts from ReceiveFinishActivity's handler, so
 * a resendRunnable that ResendCountdownTask reposts each second will not run.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener {
	
	private final ReceiveFinishActivity activity;
	
	FinishCancelListener(ReceiveFinishActivity act){
		this.activity = act;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.handler.removeCallbacks(activity.resendRunnable);
	}

}
