/*
 * One tick of the resend countdown in ReceiveFinishActivity, driven by the static resendCount. At
 * -1 it shows the stop dialog. At 0 it re-enables the positive button, resends and finishes.
 * Otherwise it labels the button with the seconds left, decrements the count and reposts
 * resendRunnable after 1000 ms.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;

class ResendCountdownTask implements Runnable{
	
	private final ReceiveFinishActivity activity;
	
	ResendCountdownTask(ReceiveFinishActivity act){
		this.activity = act;
	}

	@Override
	public void run() {
		Log.e("ResentTAG", "[Resend][Count]" + ReceiveFinishActivity.resendCount);

		if (ReceiveFinishActivity.resendCount == -1) {
			activity.showStopDialog();
		} else if (ReceiveFinishActivity.resendCount == 0) {

			activity.stopDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			activity.stopDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(ReceiveFinishActivity.lastMessage);
			activity.stopDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
					activity.stopDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());

			activity.handler.removeCallbacks(activity.resendRunnable);
			activity.resend();
			activity.finish();

		} else {
			(activity.stopDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setText(
					ReceiveFinishActivity.lastMessage + "(" + ReceiveFinishActivity.resendCount-- + "S)");
			activity.stopDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

			// The label uses the value before the post-decrement, so with resendCount 3 it shows
			// lastMessage(3S), and the next tick starts from 2.
			activity.handler.postDelayed(activity.resendRunnable, 1000);
		}
	}

}
