/*
 * Holds the details of the current hotspot; HotspotManager sets its SSID and password and hands
 * the same object back to callers. Fields start as empty strings, with port at -1, and only SSID
 * and password have setters here. Ordering uses the SSID alone, while equality compares SSID,
 * password, IP and BSSID but not port.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

/**
 * 热点信息承载类，记录当前热点的 SSID、密码等详细信息。
 */
public class WifiResultInfo implements Comparable {

	private int port = -1;
	private String ssid = "";
	private String password = "";
	private String bssid = "";
	private String ip = "";
	

	public int compareSsid(WifiResultInfo aThat) {
		// setSsid stores any value, including null; a null SSID on either side makes this throw.
		return this.getSsid().compareTo(aThat.getSsid());
	}

	public String getPassword() {
		return password;
	}

	public boolean setSsid(String value) {
		ssid = value;

		// Always returns true.
		return true;
	}

	public String getSsid() {
		return ssid;
	}

	public void setPassword(String value) {
		password = value;
	}

	public String getBssid() {
		return bssid;
	}

	@Override
	public int compareTo(Object obj) {
		// Throws ClassCastException for any argument that isn't a WifiResultInfo.
		return this.compareSsid((WifiResultInfo) obj);
	}

	public String getIp() {
		return ip;
	}

	@Override
	public boolean equals(Object obj) {
		boolean ret = true;
		
		if (this == obj) {
			return ret;
		}
		if (obj == null) {
			ret = false;
			return ret;
		}
		if (getClass() != obj.getClass()) {
			ret = false;
			return ret;
		}

		WifiResultInfo that = (WifiResultInfo) obj;
		if (!this.ssid.equals(that.getSsid()) || 
			!this.password.equals(that.getPassword()) || 
			!this.ip.equals(that.getIp()) ||
			!this.bssid.equals(that.getBssid())) {
			ret = false;
		}
		
		return ret;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
