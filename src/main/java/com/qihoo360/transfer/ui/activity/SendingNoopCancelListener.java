/*
 * Cancel listener for a sending-screen dialog that takes no action when the dialog is cancelled.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class SendingNoopCancelListener implements DialogInterface.OnCancelListener
{
	final SendingDataActivity activity;

	SendingNoopCancelListener(final SendingDataActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void onCancel(DialogInterface arg0)
	{
	}
}
