package com.dalbemex.wifi.model;

import com.dalbemex.nearfield.dao.ShareCircleInfo;
import com.dalbemex.wifi.util.ShareCircleRegistry;

/**
 * Share-circle entry for a hotspot that holds its channel, SSID, auth key and password.
 */
public class HotspotInfo extends ShareCircleInfo{
	
	public String ssid;
	public String authKey;
	public String password;
	
	/**
	 * The constructor always overwrites this initial value.
	 */
	public int channel = 19;
	
	public HotspotInfo (String name, int channel) {
		super(name, 16);
		this.channel = channel;
	}
	
	/**
	 * Caps maxClients at 3 and sets sharecircleType to 16.
	 */
	public static HotspotInfo create(String shareCircleName, int channel, int localOrPublic) {
		HotspotInfo hotspotInfo = new HotspotInfo(shareCircleName, channel);
		hotspotInfo.maxClients = 3;
		hotspotInfo.sharecircleType = 16;
		return hotspotInfo;
	}
	
	/**
	 * Needs shareCircleName to be set, because both values are looked up in ShareCircleRegistry by
	 * that name.
	 */
	public void resolveCredentials() {
		this.ssid = ShareCircleRegistry.getSsid(this.shareCircleName);
		this.password = ShareCircleRegistry.getPassword(this.shareCircleName);
	}

}
