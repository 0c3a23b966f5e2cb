package com.dalbemex.wifi;

import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;

/**
 * Sleeps DELAYED_TASK_MS on its own thread, then runs runDelayedStep(); an interrupt only shortens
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
            Thread.sleep(WifiConnectManager.DELAYED_TASK_MS);
        } catch (InterruptedException e) {
        	SDKLog.log(Log.getStackTraceString(e));
        }
        wifiController.wifiHelper.runDelayedStep();
    }
}
