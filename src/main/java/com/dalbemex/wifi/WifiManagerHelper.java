/*
 * Wraps a WifiManager taken from the application instance. Most operations first wait up to 3 s
 * for Wi-Fi to come on, and platform failures become booleans or -1. connectWifi is the main path:
 * it forgets any saved network with the same SSID, adds a fresh WifiConfigBuilder configuration,
 * and activates it through enableNetwork, which can block for seconds. Several getters also store
 * their latest result in fields.
 */
package com.dalbemex.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.util.WifiConfigBuilder;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.List;

/**
 * 针对操作Wifi做一次特殊的封装，会屏蔽掉部分错误逻辑的内容。包括：<br>
 * 1: wifi状态异常导致的问题<br>
 * 2: addNetwork返回-1<br>
 * 3：removeNetwork返回false<br>
 */
public class WifiManagerHelper {
	
	private List scanResults;
	private List configuredNetworks;

	private WifiManager wifiManager;
	private WifiInfo connectionInfo;
	private DhcpInfo dhcpInfo;
	private static String CONNECT_METHOD_NAME = "connectWifiByReflectMethod";


	/**
	 * Returns 19 when the capabilities contain "wpa", 18 for "wep", and 17 otherwise. A WPA2 entry
	 * such as "[WPA2-PSK-CCMP]" contains "wpa" and gives 19.
	 */
	public int getSecurityType(ScanResult result) {
		if (result.capabilities.toLowerCase().contains("wpa")) {
			return 19;
		} else if (result.capabilities.toLowerCase().contains("wep")) {
			return 18;
		} else {
			return 17;
		}
	}

	public WifiManagerHelper(Context context) {
		wifiManager=(WifiManager) TransferApplication.getInstance().getSystemService(Context.WIFI_SERVICE);

	}

	public int connectWifi(String ssid, String shareKey, int security, String saveStamp) {
		int result = -1;

		// If Wi-Fi stays off past 3 s, -1 is returned before any saved network is touched.
		if (!waitForWifiEnabled(3000L)) {
			SDKLog.log("connectWifi - wifi is not connected.");
			return result;
		}

		/* 查找已保存的同名网络配置 */
		WifiConfiguration config = findConfiguredNetwork(ssid);
		boolean isRemoved = true;
		if (config != null) {
			// 删除之前的
			isRemoved = wifiManager.removeNetwork(config.networkId);
			Log.e("connectWifi", "[isRemoved]" + isRemoved + "[netID]" + config.networkId);

		}

		/* 创建一个wifi网络连接配置   */
		WifiConfiguration wifiCong;
		// An empty or null key forces type 17, the code getSecurityType gives open networks.
		if (TextUtils.isEmpty(shareKey)) {
			wifiCong = WifiConfigBuilder.createConfiguration(ssid, shareKey, 17, saveStamp);
		} else {
			wifiCong = WifiConfigBuilder.createConfiguration(ssid, shareKey, security, saveStamp);
		}

		/* 添加wifi网络配置Id*/
		result = wifiManager.addNetwork(wifiCong);

		// isRemoved is false only when a saved config was found and could not be removed. So
		// config is non-null here, and its old id is reused when addNetwork fails.
		if (-1 == result && !isRemoved) {
			result = config.networkId;
		}
		/* 激活特定的网络 */
		boolean isSuccess = enableNetwork(result);

		if (!isSuccess) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String currentSSID = "";
			if (wifiInfo != null) {
				currentSSID = wifiInfo.getSSID();
			}
			if (isRemoved || !TextUtils.isEmpty(currentSSID) || !currentSSID.equals(ssid)) {
				result = -1;
			}

		}

		return result;
	}

	/**
	 * 返回连接的详细状态
	 */
	public NetworkInfo.DetailedState getDetailedState(Context context) {

		// A null from getSystemService or getNetworkInfo surfaces as NullPointerException and
		// leaves dtState null.
		NetworkInfo.DetailedState dtState = null;
		try {
			ConnectivityManager connectManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connectManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			SDKLog.debug("isConnectedOrConnecting = "
					+ wifiNetworkInfo.isConnectedOrConnecting());
			SDKLog.debug("wifiNetworkInfo.getDetailedState() = "
					+ wifiNetworkInfo.getDetailedState());
			dtState = wifiNetworkInfo.getDetailedState();
		} catch (NullPointerException e) {

		}
		return dtState;

	}

	/**
	 * 查找特定的ssid对应的配置
	 */
	public WifiConfiguration findConfiguredNetwork(String ssid) {
		List<WifiConfiguration> connectConfigs = wifiManager
				.getConfiguredNetworks();
		if (connectConfigs != null) {
			for (WifiConfiguration wifiConfig : connectConfigs) {
				// Saved SSIDs carry quotes, so ssid must be passed unquoted; the first match wins.
				if (wifiConfig.SSID.equals("\"" + ssid + "\"")) {
					return wifiConfig;
				}
			}
		}
		return null;
	}

	/**
	 * 重连到之前的网络
	 */
	public boolean reconnect() {

		return wifiManager.reconnect();

	}

	/**
	 * 激活网络成功时，返回值取决于打开wifi的结果
	 */
	public boolean enableNetwork(int netid) {
		boolean isSuccess = false;
		// This can block about 10 s: a 3 s wait plus a 7 s sleep on API 23 and later. An interrupt
		// during the sleep is only printed.
		boolean wifiEnabled = enableWifi();
		if (waitForWifiEnabled(3000L)) {
			if (netid == -1) {
				SDKLog.log("netid = -1\uff0c\u65e0\u6cd5\u8fde\u63a5\u6307\u5b9a\u7f51\u7edc");
				return false;
			}
			isSuccess = wifiManager.enableNetwork(netid, true);
			if (isSuccess) {
				if (Build.VERSION.SDK_INT >= 23) {
					try {
						//6.0及以上的系统，连接WIFI之后等待一段时间再获取IP
						Thread.sleep(7000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isSuccess = wifiEnabled;

			} else {
				SDKLog.log("enableNetwork failed.");
			}
		}

		return isSuccess;
	}

	/**
	 * Polls every 100 ms, so a 3000 ms timeout means about 30 checks. The final isWifiEnabled
	 * value is returned rather than the timeout flag, so Wi-Fi coming on just after the deadline
	 * still counts.
	 */
	public boolean waitForWifiEnabled(long timeout) {
		long startTime = System.currentTimeMillis();
		boolean timeEnough = true;

		while (!wifiManager.isWifiEnabled()) {
			timeEnough = System.currentTimeMillis() - startTime <= timeout;
			if (!timeEnough) {
				break;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				SDKLog.log(android.util.Log.getStackTraceString(e));
			}
		}
		return wifiManager.isWifiEnabled();
	}

	public boolean disconnect() {


		boolean wifiState = true;

		// If Wi-Fi is still off after 3 s, the method returns true, treating it as already
		// disconnected.
		wifiState = waitForWifiEnabled(3000L);
		if (wifiState) {
			return wifiManager.disconnect();

		}
		return true;

	}

	public boolean removeNetwork(int netId) {

		try {
			return wifiManager.removeNetwork(netId);
		} catch (Exception e) {
			SDKLog.log(android.util.Log.getStackTraceString(e));
			return false;
		}

	}

	public boolean startScan() {
		boolean isStartScan = true;
		boolean isEnabled = waitForWifiEnabled(3000L);
		if (isEnabled) {
			// The platform startScan result is ignored; true only means Wi-Fi was on.
			wifiManager.startScan();

		} else {
			isStartScan = false;
		}
		return isStartScan;

	}

	public boolean enableWifi() {
		boolean isEnabled = true;
		// Returns true without calling the setter when Wi-Fi is already on.
		if (!isWifiEnabled()) {
			try {
				isEnabled = wifiManager.setWifiEnabled(true);
			} catch (SecurityException e) {
				e.printStackTrace();
				isEnabled = false;
			}

		}

		return isEnabled;
	}

	/**
	 * WIFI关闭
	 */
	public boolean disableWifi() {

		boolean isDisable = false;
		if (isWifiEnabled()) {
			try {
				// A SecurityException leaves isDisable false.
				isDisable = wifiManager.setWifiEnabled(false);
			} catch (SecurityException e) {
			}
		} else {
			isDisable = true;
		}
		return isDisable;
	}

	public boolean saveConfiguration() {
		try {
			return wifiManager.saveConfiguration();
		} catch (Exception e) {
			SDKLog.log(android.util.Log.getStackTraceString(e));
			return false;
		}

	}

	public int getNetworkId() {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			return wifiInfo.getNetworkId();

		}
		return 0;


	}

	public boolean isConnected() {


		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
			if (currentWifiInfo != null && currentWifiInfo.getSSID() != null) {
				return true;
			}
		}
		return false;

	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();

	}

	public List getConfiguredNetworks() {
		configuredNetworks = wifiManager.getConfiguredNetworks();
		return configuredNetworks;

	}

	public void refreshScanAndConfigs() {
		wifiManager.startScan();
		scanResults = wifiManager.getScanResults();
		configuredNetworks = wifiManager.getConfiguredNetworks();

	}

	public List getScanResults() {
		// startScan only requests a scan, so the list returned is what the system already holds,
		// not the results of this request.
		wifiManager.startScan();
		scanResults = wifiManager.getScanResults();
		return scanResults;

	}

	public WifiInfo getConnectionInfo() {
		connectionInfo = wifiManager.getConnectionInfo();
		return connectionInfo;

	}

	public String getSsid() {
		connectionInfo = wifiManager.getConnectionInfo();
		// Returns the literal string "NULL" when there is no connection info.
		return connectionInfo == null ? "NULL" : connectionInfo.getSSID();

	}

	public int getIpAddress() {
		connectionInfo = wifiManager.getConnectionInfo();
		return connectionInfo == null ? 0 : connectionInfo.getIpAddress();

	}

	public int getServerAddress() {
		dhcpInfo = wifiManager.getDhcpInfo();
		return dhcpInfo == null ? 0 : dhcpInfo.serverAddress;

	}


}
