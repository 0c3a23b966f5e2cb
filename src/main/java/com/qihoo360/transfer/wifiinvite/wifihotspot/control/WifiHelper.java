/*
 * Wraps WifiManager for the restore path: checking whether Wi-Fi is on, reading the connected
 * SSID, turning Wi-Fi on, and reconnecting to an already configured network. One instance per
 * process comes from getInstance, built from the first context passed in. Connecting reads the
 * configured list on each attempt and tries up to three times.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Wi‑Fi 辅助操作类：封装网络连接、Wi‑Fi 开启与状态查询。
 */
public class WifiHelper {
	private static WifiHelper instance = null;

	private WifiManager wifiManager;
	private Context context;	
	@SuppressWarnings("unused")
	private List cachedNetworks;
	private static int waitCount = 0;
	private static int attemptLimit = 0;
	private static int pollCount = 0;
	private Handler handler;
	private Set knownSsids;
	private List configuredNetworks;
	boolean enabled = false;
	
	/**
	 * Synchronized so that concurrent first calls build only one helper; later contexts are
	 * ignored.
	 */
	public static synchronized  WifiHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WifiHelper(context);
		}
		return instance;
	}

	public WifiHelper(Context context) {
		this.context = context;
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		cachedNetworks = new ArrayList();	
		handler = new Handler();
		knownSsids = new HashSet();
	}
	
	/**
	 * Picks the first configured network whose SSID contains the given text, enables it with the
	 * others disabled and asks to reassociate. For example, searching for Home also matches a
	 * network named HomeNet. Returns enableNetwork's result, or false when the list is null,
	 * nothing matches or a call throws.
	 */
	private boolean connectToNetwork(String ssid) {
		boolean retval = false;
		try {
			// Read on each attempt, so networks configured since the last one are matched too.
			configuredNetworks = wifiManager.getConfiguredNetworks();
			if (configuredNetworks != null) {
				for (Iterator it = configuredNetworks.iterator();it.hasNext();) {
					WifiConfiguration wc = (WifiConfiguration) it.next();
					if (wc.SSID.contains(ssid)) {
						retval = wifiManager.enableNetwork(wc.networkId, true);
						wifiManager.reassociate();
						return retval;
					}
				}
				
				return retval;
			}
		} catch (Exception e) {
		}
		
		return retval;
	}

	/**
	 * 启用 Wi‑Fi（已开启则直接返回成功）。
	 */
	public boolean enableWifi() {
		boolean ret = true;
		// Wi-Fi that is already on counts as success; a SecurityException gives false.
		if (!wifiManager.isWifiEnabled()) {
			ret = false;
			try {
				ret = wifiManager.setWifiEnabled(true);
			} catch (SecurityException e) {
			}
		}
		return ret;
	}
	
	public boolean connectWithRetry(String ssid) {
		// Sleeps 100 ms after each failure, so three failures take about 300 ms.
		for (int i = 0; i < 3; i++) {
			boolean success = connectToNetwork(ssid);
			if (success) {
				return success;
			} else {
				SystemClock.sleep(100);
			}
		}
		return false;
	}

	public boolean isWifiEnabled() {
	    return wifiManager.isWifiEnabled();
	}

	public String getCurrentSsid() {
	    WifiInfo boundInfo = wifiManager.getConnectionInfo();
	    // Empty string when there is no connection info.
	    return boundInfo != null ? boundInfo.getSSID() : "";
	}

}
