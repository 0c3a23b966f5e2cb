package com.dalbemex.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalbemex.nearfield.util.SDKLog;

/**
 * Tells the handler (769) that new scan results are available.
 */
public class WifiSearchResultReceiver extends BroadcastReceiver {

    private final Handler handler;

    public WifiSearchResultReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SDKLog.log("Scan results available.");
        handler.sendEmptyMessage(769);
    }
}
