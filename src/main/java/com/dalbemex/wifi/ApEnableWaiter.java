/*
 * Polls the hotspot state on a worker thread after an enable request. It checks once a second for
 * up to fifteen seconds, then sends message 2 to the reply handler when the hotspot came on, or 3
 * on timeout.
 */
package com.dalbemex.wifi;

import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;

class ApEnableWaiter implements Runnable {
    final WifiConnectManager manager;
    final Handler replyHandler;

    ApEnableWaiter(WifiConnectManager manager, final Handler handler) {
        this.manager = manager;
        this.replyHandler = handler;
    }

    @Override
    public void run() {
        boolean isConnected = false;
        int waitTime = 15000;
        int interval = 1000;
        // At most 15000 / 1000 = 15 checks run, and each check comes before its sleep, so a
        // hotspot that is already on is reported without any delay.
        for (int i = 0; i < waitTime; i += interval) {
            if (manager.apManager.isApEnabled()) {
                SDKLog.debug("Enable wifi Ap succeed.");
                isConnected = true;
                break;
            }
            try {
                Thread.sleep(interval);
            } catch (Exception e) {
                SDKLog.log(Log.getStackTraceString(e));
            }
        }
        if (isConnected) {
            SDKLog.log("Open ap successfully");
            replyHandler.sendEmptyMessage(2);
        } else {
            SDKLog.log("Open ap failed. Time out!");
            replyHandler.sendEmptyMessage(3);
        }

    }
}
