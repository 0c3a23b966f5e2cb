/*
 * Dialog button handler that deletes the exported files through TransferFileUtils, the same work
 * TransferResetCancelListener does on a cancel.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.util.TransferFileUtils;

class TransferResetClickListener implements DialogInterface.OnClickListener
{
	final TransferActivity activity;

	TransferResetClickListener(final TransferActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		TransferFileUtils.deleteExportFiles();
	}
}
