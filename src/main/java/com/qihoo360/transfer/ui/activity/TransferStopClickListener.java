/*
 * Dialog button handler that drops the pending countdown, marks the app connected, closes the
 * device manager, resets the send handle and opens the send screen. It clears the resend flag
 * last.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.send.SendHandle;

class TransferStopClickListener implements DialogInterface.OnClickListener
{
	final TransferActivity activity;

	TransferStopClickListener(final TransferActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Removing countdownRunnable first keeps a queued countdown from firing after the send
		// screen opens.
		this.activity.uiHandler.removeCallbacks(this.activity.countdownRunnable);
		TransferApplication.getInstance().connectedFlag = true;
		this.activity.deviceManager.close();
		SendHandle.reset();
		this.activity.openSendActivity(true);
		TransferActivity.resendPending = false;
	}
}
