package com.qihoo360.mobilesafe.businesscard.settings.entry;

import org.json.simple.JSONObject;

/**
 * One saved Wi-Fi network: its SSID, key management and pre-shared key as a network block of
 * wpa_supplicant.conf holds them.
 */
public class WifiEntry extends MediaEntry {
	public String ssid;
	public String keyMgmt;
	public String psk;

	@Override
	protected JSONObject toMap() {
		JSONObject result = super.toMap();
		result.put("ssid", ssid != null ? ssid : "");
		result.put("key_mgmt", keyMgmt != null ? keyMgmt : "");
		return result;
	}
}
