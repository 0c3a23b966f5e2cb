package com.qihoo360.transfer.download.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 清单中注册的网络变化接收器，把网络类型（见NetworkUtils.getNetworkType）转给DownloadManager
 */
public class NetStatuChangedBroadCast extends BroadcastReceiver {

	private static NetworkChangeCallback listener = null;

	public static void setListener(NetworkChangeCallback l) {
		listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			listener.onNetworkStateChanged(NetworkUtils.getNetworkType());
		}
	}
}
