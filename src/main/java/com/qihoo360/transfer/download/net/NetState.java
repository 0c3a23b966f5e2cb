package com.qihoo360.transfer.download.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 页面注册的网络变化接收器，把是否联网告诉监听者
 */
public class NetState extends BroadcastReceiver {

	private final NetworkUtils networkUtils;
	private ConnectionStateListener listener = null;

	public NetState(Context context) {
		networkUtils = new NetworkUtils(context);
	}

	public void setNetStateListener(ConnectionStateListener l) {
		listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			listener.onConnectionChanged(networkUtils.isNetworkAvailable());
		}
	}
}
