/*
 * Performs the same steps ResendCountdownTask takes at count zero, but on a button press: removes
 * pending resendRunnable posts, calls resend, then finishes ReceiveFinishActivity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : FinishExitClickListener.java
 */
class FinishExitClickListener implements DialogInterface.OnClickListener{
	
	private final ReceiveFinishActivity activity;
	
	FinishExitClickListener(ReceiveFinishActivity act){
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handler.removeCallbacks(activity.resendRunnable);
		activity.resend();
		activity.finish();
	}

}
