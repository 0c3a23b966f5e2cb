/*
 * Handler that, for message 1001, hands the message's payload list to showResendDialog. Every
 * message, including 1001, then continues through the usual Handler dispatch.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class TransferMessageHandler extends Handler
{
	final TransferActivity activity;

	TransferMessageHandler(final TransferActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void dispatchMessage(Message msg)
	{
		if (1001 == msg.what)
		{
			List appList = (List) msg.obj;
			this.activity.showResendDialog(appList);
		}
		super.dispatchMessage(msg);
	}
}
