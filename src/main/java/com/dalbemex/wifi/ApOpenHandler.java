/*
 * Acts as the reply handler for closeAp when openApWithConfig must replace a running hotspot.
 * Message 5 opens the hotspot with the stored configuration, and message 7 forwards code 3 to the
 * original reply handler; all other codes are ignored.
 */
package com.dalbemex.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ApOpenHandler extends Handler {
    final WifiConnectManager manager;
    final Handler replyHandler;
    final WifiConfiguration configuration;

    ApOpenHandler(WifiConnectManager manager, Looper looper, final Handler handler, WifiConfiguration wifiConfiguration) {
        super(looper);
        this.manager = manager;
        this.replyHandler = handler;
        this.configuration = wifiConfiguration;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                manager.openAp(configuration, replyHandler);
                break;

            case 7:
                replyHandler.sendEmptyMessage(3);
                break;
            default:
                break;
        }
    }
}
