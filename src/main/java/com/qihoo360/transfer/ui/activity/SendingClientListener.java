/*
 * Connection callback for the sending screen. An accepted user is only logged in debug mode. A
 * rejected user is logged and then forwarded to the activity's handler as message 4, with the user
 * as its payload.
 */
package com.qihoo360.transfer.ui.activity;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.callback.UserConnectListener;

class SendingClientListener implements UserConnectListener
{
	final SendingDataActivity activity;

	SendingClientListener(final SendingDataActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void onUserAccepted(NioUserInfo user)
	{
		if (Config.debugMode)
			if (user.account != null)
				Log.i("SendingDataActivity", "Server onClientEnter=>" + user.account);
	}

	@Override
	public void onUserRejected(NioUserInfo user)
	{
		if (user.account != null)
			Log.i("SendingDataActivity", "Server onClientExit=>" + user.account);
		this.activity.mHandler.obtainMessage(4, user).sendToTarget();
	}
}
