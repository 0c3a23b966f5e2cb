/*
 * Handler bound to the given Looper that adds no handling of its own, because handleMessage only
 * defers to Handler's default.
 */
package com.dalbemex.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PassThroughHandler extends Handler {
	final WifiConnectManager wifiController;

    PassThroughHandler(WifiConnectManager controller, Looper looper) {
        super(looper);
        this.wifiController = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
