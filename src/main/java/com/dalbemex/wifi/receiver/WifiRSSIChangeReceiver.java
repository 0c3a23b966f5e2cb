package com.dalbemex.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.dalbemex.nearfield.util.SDKLog;

/**
 * On a signal change, checks whether the phone is now connected, with an address, to the SSID it
 * is joining, and then reports 259 to the handler.
 */
public class WifiRSSIChangeReceiver extends BroadcastReceiver {

    private final Handler handler;
    private final String ssid;

    public WifiRSSIChangeReceiver(Handler handler, String ssid) {
        this.handler = handler;
        this.ssid = ssid == null ? "" : ssid.replace("\"", "");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && info.getSSID() != null && info.getIpAddress() != 0
                && info.getSSID().replace("\"", "").equals(ssid)) {
            SDKLog.log("RSSI changed, connected to " + ssid);
            handler.sendEmptyMessage(259);
        }
    }
}
