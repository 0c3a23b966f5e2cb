package com.dalbemex.wifi;

import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;

/**
 * Sleeps connectTimeoutMs on its own thread, then runs refreshScanAndConfigs(); an interrupt only shortens
 * the wait.
 */
class DelayedWifiTask implements Runnable {
	final WifiConnectManager wifiController;

    DelayedWifiTask(WifiConnectManager controller) {
        this.wifiController = controller;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(WifiConnectManager.connectTimeoutMs);
        } catch (InterruptedException e) {
        	SDKLog.log(Log.getStackTraceString(e));
        }
        wifiController.wifiHelper.refreshScanAndConfigs();
    }
}
