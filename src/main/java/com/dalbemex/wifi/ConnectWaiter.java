package com.dalbemex.wifi;

import android.net.NetworkInfo.DetailedState;
import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.util.WifiConfigBuilder;

/**
 * Polls Wi-Fi until connected to currentSsid with a DHCP address, or until about 30 seconds of
 * sleeps pass, then reports 259 or 260 to replyHandler.
 */
class ConnectWaiter implements Runnable {
	final WifiConnectManager wifiController;
    final Handler replyHandler;
    final int networkId;

    ConnectWaiter(WifiConnectManager wifiController, Handler replyHandler,
            int networkId) {
        this.wifiController = wifiController;
        this.replyHandler = replyHandler;
        this.networkId = networkId;
    }

    @Override
    public void run() {
        DetailedState state;
        String ssid;
        // i grows only by the 500 ms sleeps while not connected or awaiting DHCP, so rounds spent
        // connected, or connected elsewhere, do not count toward 30000. The loop also ends once
        // connecting is true.
        for (int i = 0; i < 30000
                && wifiController.connecting == false;) {
            state = wifiController.wifiHelper.getDetailedState(
                    wifiController.context);
            if (state != null && state == DetailedState.CONNECTED) {
                ssid = wifiController.wifiHelper.getSsid();
                // A DHCP address of 0 counts as not yet configured; the SSID is compared with its
                // quotes stripped.
                if (wifiController.wifiHelper.getIpAddress() != 0
                        && ssid != null
                        && ssid.replace("\"", "").equals(
                                wifiController.currentSsid)) {
                    // Only the caller that gets true from markConnecting() reports; RssiHandler
                    // checks the same gate.
                    if (wifiController.markConnecting() == true) {
                        wifiController.unregisterRssiReceiver();
                        SDKLog.log("In Thread connect to ok.");
                        replyHandler.sendEmptyMessage(259);
                        SDKLog.log("In Thread - dhcp ip: "
                                + wifiController.wifiHelper.getIpAddress());
                        SDKLog.log("In Thread - dhcp ip: "
                                + WifiConfigBuilder.intToIp(wifiController.wifiHelper
                                        .getIpAddress())
                                + " -- ssid" + ssid);
                    }

                    // Re-tests the loop condition without sleeping.
                    continue;
                }
                if (ssid != null
                        && ssid.replace("\"", "").equals(
                                wifiController.currentSsid)) {
                    /* On our network but no DHCP address yet: wait for it. */
                    try {
                        Thread.sleep(500L);
                        i += 500;
                    } catch (InterruptedException e) {
                        SDKLog.log(Log.getStackTraceString(e));
                    }
                    continue;
                }
                /* Connected to another network: drop it and connect to ours. */
                wifiController.wifiHelper.disconnect();
                wifiController.wifiHelper.enableNetwork(networkId);
            } else {
                /* Wait, and reconnect if the network has dropped. */
                try {
                    Thread.sleep(500L);
                    i += 500;
                } catch (InterruptedException e) {
                	SDKLog.log(Log.getStackTraceString(e));
                }

                if (state != null
                        && (state == DetailedState.DISCONNECTED
                                || state == DetailedState.FAILED || state == DetailedState.IDLE)) {
                    // Only DISCONNECTED, FAILED and IDLE trigger a reconnect; other states are
                    // just waited out.
                    wifiController.wifiHelper.reconnect();
                }
            }
        }

        /* You haven't connected OK and put out an error message. */
        if (wifiController.markConnecting() == true) {
        	SDKLog.log("in thread - fail to connect server, timeout!");
            this.replyHandler.sendEmptyMessage(260);
        }
    }
}
