/*
 * Dialog button handler that opens the download center screen through an explicit intent. The
 * transfer activity is not finished, so it stays beneath the new screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class TransferDownloadClickListener implements DialogInterface.OnClickListener
{
	final TransferActivity activity;

	TransferDownloadClickListener(final TransferActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent();
		intent.setClass(this.activity, DownLoadCenterAcitivity.class);
		this.activity.startActivity(intent);
	}
}
