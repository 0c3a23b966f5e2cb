package com.dalbemex.wifi.util;

/**
 * States of the Wi-Fi hotspot, as WifiConfigBuilder.apStateMap maps the platform's codes.
 */
public enum ApState {
    DISABLING, DISABLED, ENABLING, ENABLED, FAILED
}
