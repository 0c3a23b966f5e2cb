package com.dalbemex.nearfield.util;

/**
 * Process-wide data of the SDK, set by NearFieldManager.init.
 */
public class GlobalData {

    /**
     * The application that uses the SDK: its name, hotspot SSID prefix and version.
     */
    public static class AppInfo {
        public String name;
        public String ssidPrefix;
        public String version;

        public AppInfo(String ssidPrefix, String name, String version) {
            this.ssidPrefix = ssidPrefix;
            this.name = name;
            this.version = version;
        }
    }

    public static AppInfo appInfo = new AppInfo("", "", "");
}
