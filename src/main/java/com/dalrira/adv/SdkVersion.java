/*
 * Holds the SDK version name as one string constant.
 */
package com.dalrira.adv;

public class SdkVersion {
    public static final String sdkVersionName = "1.1.0.a.2016-06-14-17-08-15";
}
