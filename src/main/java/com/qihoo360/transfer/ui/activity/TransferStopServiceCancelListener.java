/*
 * Cancel handler that tears down the connection. It drops the pending countdown, clears and closes
 * the device manager, resets the app's connected flag, device name and model, clears the resend
 * flag, and stops the background transfer service.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.TransferApplication;

class TransferStopServiceCancelListener implements DialogInterface.OnCancelListener
{
	final TransferActivity activity;

	TransferStopServiceCancelListener(final TransferActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void onCancel(DialogInterface arg0)
	{
		Intent intent = null;
		this.activity.uiHandler.removeCallbacks(this.activity.countdownRunnable);
		this.activity.deviceManager.clearAll();
		this.activity.deviceManager.close();
		TransferApplication.getInstance().connectedFlag = false;
		TransferApplication.getInstance().deviceName = null;
		TransferApplication.getInstance().deviceModel = null;
		TransferActivity.resendPending = false;
		// A failure to stop the service is only printed, so the state reset above still holds.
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
