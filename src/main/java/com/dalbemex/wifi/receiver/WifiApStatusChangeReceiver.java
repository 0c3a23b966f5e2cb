package com.dalbemex.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.util.ApState;
import com.dalbemex.wifi.util.WifiConfigBuilder;

/**
 * Reports hotspot state changes to the handler with the codes WifiConnectManager uses: 2 enabled,
 * 3 failed, 5 disabled.
 */
public class WifiApStatusChangeReceiver extends BroadcastReceiver {

    private final Handler handler;

    public WifiApStatusChangeReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("wifi_state", -1);
        ApState state = (ApState) WifiConfigBuilder.apStateMap.get(code);
        SDKLog.log("Ap state changed: " + state);
        if (state == ApState.ENABLED) {
            handler.sendEmptyMessage(2);
        } else if (state == ApState.FAILED) {
            handler.sendEmptyMessage(3);
        } else if (state == ApState.DISABLED) {
            handler.sendEmptyMessage(5);
        }
    }
}
