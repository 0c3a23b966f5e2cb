/*
 * Dialog button handler for the sending screen whose only effect is a debug-mode log of the click;
 * closing is left to the dialog itself.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

class SendingCancelClickListener implements DialogInterface.OnClickListener
{
	final SendingDataActivity activity;

	SendingCancelClickListener(final SendingDataActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1)
	{
		if (Config.debugMode)
			Log.e("SendingDataActivity", "click button_dialogCancel ");

	}
}
