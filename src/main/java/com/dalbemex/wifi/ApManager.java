/*
 * Controls the portable hotspot and mobile data by calling hidden WifiManager and
 * ConnectivityManager methods through reflection. Each call catches its own exceptions and falls
 * back to a fixed default: null, false, or state code 4. Callers therefore cannot tell a missing
 * method from a real negative answer. WifiConnectManager owns one instance, and WifiConfigBuilder
 * supplies the map that getApStateEnum uses to turn raw state codes into ApState values.
 */
package com.dalbemex.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.util.ApState;
import com.dalbemex.wifi.util.WifiConfigBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ApManager {

    private WifiManager wifiManager;
    private ApState apState;
    private Context context;

    public static String getApIpAddress() {
        // Which of the two fixed addresses is returned depends only on
        // WifiConfigBuilder.isAlternateApAddress(). The system property dalbemex.ap.address, when
        // set, replaces either (runs and tests set it to 127.0.0.1).
        if (WifiConfigBuilder.isAlternateApAddress()) {
            return System.getProperty("dalbemex.ap.address", "192.168.1.1");
        } else {
            return System.getProperty("dalbemex.ap.address", "192.168.43.1");
        }
    }

    public ApManager(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取AP配置
     */
    public WifiConfiguration getApConfiguration() {
        // Any failure, including an absent method, is swallowed and leaves null, so callers must
        // null-check the result, as openApWithConfig does.
        Method method;
        WifiConfiguration apCfg = null;
        try {
            method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            method.setAccessible(true);
            apCfg = (WifiConfiguration) method.invoke(wifiManager); // 反射获取ap
        } catch (Exception e) {

        }

        return apCfg;
    }

    /**
     * 设置AP属性
     */

    public boolean setApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        /* 先要关闭自己的wifi配置 */
        if (enabled) {
            // This runs only when enabling; a call with enabled false skips it. A
            // SecurityException from switching client Wi-Fi off returns false before the hotspot
            // method is ever looked up.
            try {
                boolean result = wifiManager.setWifiEnabled(false);
            } catch (SecurityException e) {
                return false;
            }

        }
        Method method;

        try {
            // The method is looked up by its exact parameter types. Its Boolean result is unboxed,
            // and each caught reflective failure is logged and falls through to false.
            method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            Object item = method.invoke(wifiManager, wifiConfig, enabled);
            return ((Boolean) item).booleanValue();

        } catch (IllegalAccessException e) {
            SDKLog.log(Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            SDKLog.log(Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            SDKLog.log(Log.getStackTraceString(e));
        } catch (NoSuchMethodException e) {
            SDKLog.log(Log.getStackTraceString(e));
        } catch (SecurityException e) {
            SDKLog.log(Log.getStackTraceString(e));
        }
        return false;
    }


    public boolean setMobileDataEnabled(boolean enabled) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isSuccess = true;
        try {
            // Reads the private mService field of the ConnectivityManager and invokes
            // setMobileDataEnabled on that inner object. Any exception along the chain gives
            // false; otherwise true is returned as soon as the invoke completes without throwing.
            Field cmField = Class.forName(mConnectivityManager.getClass().getName()).getDeclaredField("mService");
            cmField.setAccessible(true);
            Object iConnectivityManager = cmField.get(mConnectivityManager);

            Method mt = Class.forName(iConnectivityManager.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", boolean.class);
            mt.setAccessible(true);

            mt.invoke(iConnectivityManager, enabled);
        } catch (Exception e) {
            com.qihoo360.transfer.android.common.log.Log.d("setMobileDataStatus", e.toString());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 判断Ap是否使能
     */
    public boolean isApEnabled() {
        Method isWifiApEnabledMethod;
        try {
            isWifiApEnabledMethod = wifiManager.getClass().getMethod("isWifiApEnabled");
            isWifiApEnabledMethod.setAccessible(true);
            // A null result would throw NullPointerException on unboxing; the general handler
            // catches it and the method returns false.
            Boolean resObj = (Boolean) isWifiApEnabledMethod.invoke(wifiManager); // 反射获取ap使能状态

            return resObj.booleanValue();
        } catch (NoSuchMethodException e) {
            SDKLog.log(Log.getStackTraceString(e));
        } catch (Exception e) {
            SDKLog.log(Log.getStackTraceString(e));
        }
        return false;
    }

    public ApState getApStateEnum() {
        final int wifiApState = getApStateCode();
        // The looked-up enum is stored in apState as well as returned, so the field holds the
        // state from the most recent call.
        apState = (ApState) WifiConfigBuilder.apStateMap.get(wifiApState);

        return apState;
    }

    public int getApStateCode() {
        // Code 4 is returned whenever the reflective call throws anything, Errors included,
        // because Throwable is caught.
        int code = 4;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            Integer item = (Integer) method.invoke(wifiManager);
            return item;
        } catch (Throwable e) {
        }
        return code;
    }

    public boolean isMobileDataEnabled() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // isOpen starts false, so any reflective failure reports mobile data as off.
        Boolean isOpen = false;
        try {
            Method getMobileDataEnabledMethod = mConnectivityManager.getClass().getMethod("getMobileDataEnabled");
            isOpen = (Boolean) getMobileDataEnabledMethod.invoke(mConnectivityManager);
        } catch (Exception e) {
            com.qihoo360.transfer.android.common.log.Log.d("getMobileDataStatus", e.toString());
        }
        return isOpen;
    }
}
