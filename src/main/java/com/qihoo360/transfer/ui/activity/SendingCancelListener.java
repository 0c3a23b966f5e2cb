/*
 * Cancel handler for a sending-screen dialog: after a debug-mode log, it asks the activity's
 * access point to connect the stored user, but only when an access point exists.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

class SendingCancelListener implements DialogInterface.OnCancelListener
{
	final SendingDataActivity activity;

	SendingCancelListener(final SendingDataActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void onCancel(DialogInterface arg0)
	{
		if (Config.debugMode)
			Log.e("SendingDataActivity", "Click Cancel space not enough Dialog");
		if (this.activity.mWifiAP != null)
		{

			this.activity.mWifiAP.connectUser(this.activity.userInfo);
		}

	}
}
