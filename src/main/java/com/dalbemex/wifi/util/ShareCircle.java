package com.dalbemex.wifi.util;

/**
 * A share circle found behind a hotspot SSID.
 */
public class ShareCircle {

    public String name;
    public String ssid;

    public ShareCircle(String name, String ssid) {
        this.name = name;
        this.ssid = ssid;
    }
}
