/*
 * Mutable holder for a version name and code, filled by getAppVersionInfo.
 */
package com.qihoo360.transfer.util;

public class VersionInfo {
    public String versionName;
    public int versionCode;
}
