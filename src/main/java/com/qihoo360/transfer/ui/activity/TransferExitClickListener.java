/*
 * Exit button handler that stops the background transfer service and the auto-install
 * accessibility service, then ends the whole process with System.exit(0).
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.cloneit.BackgroundTransferService;

class TransferExitClickListener implements DialogInterface.OnClickListener
{
	final TransferActivity activity;

	TransferExitClickListener(final TransferActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent();
		intent = new Intent(this.activity, BackgroundTransferService.class);
		this.activity.stopService(intent);
		// 停止AutoInstallAppService
		intent = new Intent();
		intent = new Intent(this.activity, AutoInstallAppService.class);
		this.activity.stopService(intent);
		// Both services must be stopped first, because System.exit ends the process immediately
		// and no later line in this handler would run.
		System.exit(0);
	}
}
