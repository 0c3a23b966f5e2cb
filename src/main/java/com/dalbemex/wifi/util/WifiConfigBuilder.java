package com.dalbemex.wifi.util;

import android.net.wifi.WifiConfiguration;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds Wi-Fi configurations and maps hotspot state codes. Security types: 17 open, 18 WEP,
 * 19 WPA/WPA2-PSK.
 */
public class WifiConfigBuilder {

    /**
     * Hotspot state codes to states: 10 to 14 on current platforms, 0 to 4 on old ones.
     */
    public static final Map apStateMap = new HashMap();

    static {
        apStateMap.put(10, ApState.DISABLING);
        apStateMap.put(11, ApState.DISABLED);
        apStateMap.put(12, ApState.ENABLING);
        apStateMap.put(13, ApState.ENABLED);
        apStateMap.put(14, ApState.FAILED);
        apStateMap.put(0, ApState.DISABLING);
        apStateMap.put(1, ApState.DISABLED);
        apStateMap.put(2, ApState.ENABLING);
        apStateMap.put(3, ApState.ENABLED);
        apStateMap.put(4, ApState.FAILED);
    }

    /**
     * True when this phone's hotspot interface holds 192.168.1.1 rather than the usual
     * 192.168.43.1.
     */
    public static boolean isAlternateApAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address
                            && "192.168.1.1".equals(address.getHostAddress())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean isSameSsid(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        return first.replace("\"", "").equals(second.replace("\"", ""));
    }

    /**
     * A hotspot configuration ("ap" stamp) takes SSID and key as they are; a station
     * configuration ("wt" or any other stamp) takes them in double quotes.
     */
    public static WifiConfiguration createConfiguration(String ssid, String key, int securityType, String stamp) {
        boolean forAp = "ap".equals(stamp);
        String bareSsid = ssid == null ? "" : ssid.replace("\"", "");
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = forAp ? bareSsid : "\"" + bareSsid + "\"";
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        switch (securityType) {
            case 18:
                config.wepKeys[0] = forAp ? key : "\"" + key + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                break;
            case 19:
                config.preSharedKey = forAp ? key : "\"" + key + "\"";
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    /**
     * An address as WifiInfo and DhcpInfo give it (lowest byte first) in dotted form.
     */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
