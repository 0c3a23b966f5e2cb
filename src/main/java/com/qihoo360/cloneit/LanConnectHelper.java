package com.qihoo360.cloneit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.SendCallback;

/**
 * Checks, before sending starts, that this phone has a working Wi-Fi link to the receiving phone.
 * The check polls the Wi-Fi connection for up to 5 s on a worker thread and then reports on the
 * main thread: onFinish when connected, onError when not. Starting a new check makes an older
 * one report nothing.
 */
public class LanConnectHelper {

	private static final int CHECK_TIMES = 10;
	private static final long CHECK_INTERVAL = 500;

	private static LanConnectHelper instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int generation = 0;

	public static synchronized LanConnectHelper getInstance() {
		if (instance == null) {
			instance = new LanConnectHelper();
		}
		return instance;
	}

	public void startCheckConnect(Context context, final SendCallback callback) {
		final Context appContext = context.getApplicationContext();
		final int myGeneration;
		synchronized (this) {
			myGeneration = ++generation;
		}
		new Thread("LanConnectCheck") {
			@Override
			public void run() {
				boolean connected = false;
				for (int i = 0; i < CHECK_TIMES && !connected; i++) {
					connected = isWifiConnected(appContext);
					if (!connected) {
						try {
							Thread.sleep(CHECK_INTERVAL);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
				final boolean result = connected;
				Log.i("LanConnectHelper", "connect check result: " + result);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (LanConnectHelper.this) {
							if (myGeneration != generation) {
								return;
							}
						}
						if (result) {
							callback.onFinish();
						} else {
							callback.onError();
						}
					}
				});
			}
		}.start();
	}

	private static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
