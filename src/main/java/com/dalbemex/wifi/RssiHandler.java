/*
 * Forwards a connect result (259 for OK, 260 for failed) to replyHandler. It sends only when
 * markConnecting() returns true, which is the same gate ConnectWaiter checks before sending 259 or
 * 260.
 */
package com.dalbemex.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalbemex.nearfield.util.SDKLog;

class RssiHandler extends Handler {
    final WifiConnectManager wifiController;
    final Handler replyHandler;

    RssiHandler(WifiConnectManager controller, Looper looper, Handler replyHandler) {
        super(looper);
        this.wifiController = controller;
        this.replyHandler = replyHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        // The receiver is unregistered on every message, including codes other than 259 and 260
        // and messages that fail the markConnecting check.
        wifiController.unregisterRssiReceiver();
        if (wifiController.markConnecting() == true) {
            switch (msg.what) {
                case 259:
                    SDKLog.log("RSSI --- Connect OK!");
                    replyHandler.sendEmptyMessage(259);
                    break;
                case 260:
                    SDKLog.log("RSSI --- Connect Failed!");
                    replyHandler.sendEmptyMessage(260);
                    break;
                default:
                    break;
            }
        }
    }
}
