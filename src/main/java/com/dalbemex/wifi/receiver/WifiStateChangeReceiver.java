package com.dalbemex.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.dalbemex.nearfield.util.SDKLog;

/**
 * Reports Wi-Fi network state changes to the handler: 259 connected, 261 disconnected. The
 * message's obj is the detailed state.
 */
public class WifiStateChangeReceiver extends BroadcastReceiver {

    private final Handler handler;

    public WifiStateChangeReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info == null) {
            return;
        }
        NetworkInfo.DetailedState state = info.getDetailedState();
        SDKLog.log("Wifi network state: " + state);
        Message message = Message.obtain();
        message.obj = state;
        if (state == NetworkInfo.DetailedState.CONNECTED) {
            message.what = 259;
            handler.sendMessage(message);
        } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
            message.what = 261;
            handler.sendMessage(message);
        }
    }
}
