/*
 * Groups the Wi-Fi and mobile-data calls HotspotManager needs behind one object. Wi-Fi calls go to
 * the shared WifiHelper singleton, and mobile-data calls go to MobileDataUtil with the stored
 * context. Each facade reuses the same helper, so creating several is cheap.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;

/**
 * Wi‑Fi 与移动数据相关系统能力的聚合入口。
 */
public class WifiFacade {

	private Context context;
	private WifiHelper wifiHelper;

	public WifiFacade(Context context) {
		this.context = context;
		this.wifiHelper = WifiHelper.getInstance(context);
	}

	public boolean isWifiEnabled() {
		return wifiHelper.isWifiEnabled();
	}

	public boolean connectToSsid(String ssid) {
		// Delegates to the helper's retrying connect, which tries up to three times.
		return wifiHelper.connectWithRetry(ssid);
	}

	public String getCurrentSsid() {
		return wifiHelper.getCurrentSsid();
	}

	public boolean enableWifi() {
		return wifiHelper.enableWifi();
	}

	public boolean isMobileDataEnabled() {
		return MobileDataUtil.isMobileDataEnabled(context);
	}

	public boolean enableMobileData() {
		return MobileDataUtil.setMobileDataEnabled(context, true);
	}

	public boolean disableMobileData() {
		return MobileDataUtil.setMobileDataEnabled(context, false);
	}
}
