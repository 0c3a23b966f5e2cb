package com.dalbemex.wifi.util;

import com.dalbemex.nearfield.util.GlobalData;

import java.security.MessageDigest;

/**
 * Maps share circle names to hotspot SSIDs and keys. An SSID of the application is its SSID prefix
 * (GlobalData.appInfo) followed by the circle name; the key is derived from the application name
 * and the circle name, so both phones compute the same one.
 */
public class ShareCircleRegistry {

    /**
     * The 32-byte SSID limit, counted in characters here.
     */
    private static final int MAX_SSID_LENGTH = 32;

    private static String prefix() {
        return GlobalData.appInfo == null || GlobalData.appInfo.ssidPrefix == null ? ""
                : GlobalData.appInfo.ssidPrefix;
    }

    /**
     * Returns the circle behind the SSID (quotes are ignored), or null when the SSID does not carry
     * the application's prefix.
     */
    public static ShareCircle findBySsid(String ssid) {
        if (ssid == null) {
            return null;
        }
        String bare = ssid.replace("\"", "");
        String prefix = prefix();
        if (prefix.length() == 0 || !bare.startsWith(prefix) || bare.length() == prefix.length()) {
            return null;
        }
        return new ShareCircle(bare.substring(prefix.length()), bare);
    }

    public static String getSsid(String circleName) {
        String ssid = prefix() + (circleName == null ? "" : circleName);
        if (ssid.length() > MAX_SSID_LENGTH) {
            ssid = ssid.substring(0, MAX_SSID_LENGTH);
        }
        return ssid;
    }

    /**
     * Twelve hex characters of the MD5 of application name and circle name.
     */
    public static String getAuthKey(String circleName) {
        String appName = GlobalData.appInfo == null ? "" : GlobalData.appInfo.name;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((appName + ":" + circleName).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(String.format("%02x", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The hotspot password of the circle, which is its auth key.
     */
    public static String getPassword(String circleName) {
        return getAuthKey(circleName);
    }
}
