/*
 * Polls the AP state through wifiController.apManager every 100 ms, for up to 50 checks (about 5
 * seconds), and reports the result to replyHandler: message 5 once a check maps to DISABLED, or
 * message 7 after the last check fails.
 */
package com.dalbemex.wifi;

import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.util.ApState;
import com.dalbemex.wifi.util.WifiConfigBuilder;

class ApStopWaiter implements Runnable {
	final WifiConnectManager wifiController;
    final Handler replyHandler;

    ApStopWaiter(WifiConnectManager controller, Handler replyHandler) {
        this.wifiController = controller;
        this.replyHandler = replyHandler;
    }

    @Override
    public void run() {
    	int  tcHotspotState;
        boolean isHotspotEnabled = false;
        // Poll the AP state for up to 5 seconds until it reports DISABLED.
        for (int i = 0; i < 5000; i += 100) {
            SDKLog.log("等待Ap停止");
            tcHotspotState = wifiController.apManager.getApStateCode();
            // The raw code is looked up in WifiConfigBuilder.apStateMap, and any code that does
            // not map to DISABLED keeps the loop polling.
            if (WifiConfigBuilder.apStateMap.get(tcHotspotState) == ApState.DISABLED) {
                isHotspotEnabled = true;
                break;
            }

            // An interrupted sleep is logged and the loop goes on, so an interrupt shortens one
            // wait but does not end the polling.
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            	SDKLog.log(Log.getStackTraceString(e));
            }
        }

        // isHotspotEnabled is true only when a check saw DISABLED. StateRestoreHandler handles 5
        // as AP-closed success and 7 as failure.
        if (isHotspotEnabled) {
            SDKLog.log("成功停止Ap");
            replyHandler.sendEmptyMessage(5);
        } else {
        	SDKLog.log("停止Ap失败");
            replyHandler.sendEmptyMessage(7);
        }
    }
}
