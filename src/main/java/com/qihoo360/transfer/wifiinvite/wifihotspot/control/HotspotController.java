/*
 * Gives callers one process-wide controller that forwards hotspot open and close requests to a
 * single HotspotManager. That manager is built from the first context passed to getInstance, and
 * later contexts are ignored. generateSsid keeps its name in static state, so every call in the
 * process returns the same SSID.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HotspotController {
	
	private HotspotManager manager;
	private Handler handler;
	private static HotspotController instance = null;
	private static String generatedSsid = null;
	// SSID 前缀
	public static String ssidPrefix = "DEMOHS_";
	
	public HotspotController(Context context)
	{
		manager = new HotspotManager(context);
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 获取热点控制器单例。
	 */
	public static HotspotController getInstance(Context context) {
		if (instance == null) {
			instance = new HotspotController(context);
		}

		return instance;
	}

	/**
	 * 生成并缓存一个带时间后缀的 SSID。
	 */
	public static String generateSsid() {
		if (generatedSsid == null) {
			// The suffix is 0 to 9999 with no zero padding. For example, a clock of 1,000,000
			// gives (1,000,000 + 123456) % 10000 = 3456, so the name is DEMOHOTSPOT3456.
			generatedSsid = "DEMOHOTSPOT" + ((System.currentTimeMillis() + 123456) % 10000);
		}

		return generatedSsid;
	}

	/**
	 * closeData 为 true 时，开启热点前尝试关闭移动数据。
	 */
	public WifiResultInfo openHotspot(String ssid, String password, ResultListener listener, boolean closeData) {
		return manager.openHotspot(ssid, password, listener, closeData);
	}
	
	public void closeHotspot() {
		manager.closeHotspot();
	}
	
	public HotspotManager getManager() {
		return manager;
	}

	private Runnable stopTask = new HotspotCloseTask(this);
}
