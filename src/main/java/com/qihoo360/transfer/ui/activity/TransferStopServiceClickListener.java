/*
 * Button handler that does the same teardown as TransferStopServiceCancelListener in a different
 * order. It removes the countdown, clears the app's connection state, clears and closes the device
 * manager, resets the resend flag, and then stops the background transfer service.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.TransferApplication;

class TransferStopServiceClickListener implements DialogInterface.OnClickListener
{
	final TransferActivity activity;

	TransferStopServiceClickListener(final TransferActivity activity__)
	{
		this.activity = activity__;
	}

	@SuppressWarnings("unused")
    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.activity.uiHandler.removeCallbacks(this.activity.countdownRunnable);
		TransferApplication.getInstance().connectedFlag = false;
		TransferApplication.getInstance().deviceName = null;
		TransferApplication.getInstance().deviceModel = null;
		this.activity.deviceManager.clearAll();
		this.activity.deviceManager.close();
		TransferActivity.resendPending = false;
		Intent intent = null;
		// Errors from stopService are caught and printed, so the click never throws after the
		// state has been reset.
		try
		{
			intent = new Intent();
			intent = new Intent(this.activity, BackgroundTransferService.class);
			this.activity.stopService(intent);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
}
