package com.qihoo360.cloneit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.qihoo360.transfer.android.common.log.Log;

/**
 * Runs while a send or receive is under way (the screens start it when a session begins and stop
 * it when it ends). While it runs it holds a partial wake lock and a Wi-Fi lock so the transfer
 * goes on with the screen off.
 */
public class BackgroundTransferService extends Service {

	/**
	 * Set by the sending screen while it is in the background.
	 */
	public static boolean inBackground = false;

	private final BackgroundTransferBinder binder = new BackgroundTransferBinder(this);
	private PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;

	@Override
	public void onCreate() {
		super.onCreate();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cloneit:transfer");
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "cloneit:transfer");
			wifiLock.setReferenceCounted(false);
			wifiLock.acquire();
		}
		Log.i("BackgroundTransferService", "transfer service started");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not restarted by the system: a killed transfer can't be resumed from here.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		inBackground = false;
		Log.i("BackgroundTransferService", "transfer service stopped");
		super.onDestroy();
	}
}
