package com.dalbemex.wifi.util;

/**
 * Timing constants of the Wi-Fi layer.
 */
public class WifiConstants {

    /**
     * How long to wait for the hotspot's address before the share server starts.
     */
    public static final int AP_IP_WAIT_MS = 5000;
}
