package com.qihoo360.transfer.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.qihoo360.cloneit.TransferApplication;

/**
 * The checks made before a transfer starts, each answered before a toast is shown.
 */
public class ToastUtil {

    /** Whether external storage is mounted and writable. */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether Wi-Fi is switched on. */
    public static boolean isWifiOpen() {
        WifiManager wifiManager = (WifiManager) TransferApplication.getInstance()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
