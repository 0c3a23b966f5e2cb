/*
 * Lazily creates and hands out one shared RecycleApi, DeviceVerifier and DeviceInfoHolder. Each
 * getter is synchronized on the class, so concurrent first calls build one instance. The Context
 * from the first call is kept in the static field and later calls ignore theirs.
 */
package com.qihoo360.transfer.business.recycle.model;

import android.content.Context;

import com.qihoo360.transfer.business.recycle.DeviceVerifier;
import com.qihoo360.transfer.business.recycle.RecycleApi;

public class ServiceLocator {

    private static RecycleApi recycleApi = null;
    private static DeviceVerifier deviceVerifier = null;
    private static DeviceInfoHolder deviceInfoHolder = null;

    public static synchronized RecycleApi getRecycleApi() {
        if (recycleApi == null) {
            recycleApi = new RecycleApi();
        }
        return recycleApi;
    }

    public static synchronized DeviceVerifier getDeviceVerifier(Context context) {
        if (deviceVerifier == null) {
            deviceVerifier = new DeviceVerifier(context);
        }
        return deviceVerifier;
    }

    public static synchronized DeviceInfoHolder getDeviceInfoHolder(Context context) {
        if (deviceInfoHolder == null) {
            deviceInfoHolder = new DeviceInfoHolder(context);
        }
        return deviceInfoHolder;
    }
}
