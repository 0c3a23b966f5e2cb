/*
 * Records device network state and later starts its restoration. saveState stores the mobile-data,
 * AP and Wi-Fi flags, the AP configuration and the current Wi-Fi IP. restoreState keeps the
 * callback and passes a StateRestoreHandler to wifiController.notifyRestored. That handler later
 * reads these fields and reports through restoreCallback.
 */
package com.dalbemex.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Looper;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.callback.RestoreCallback;
import com.qihoo360.transfer.android.common.log.Log;

class PhoneStateHolder {
	final WifiConnectManager wifiController;
	/**
	 * Built on the main looper, so restore results and callback calls are handled on the UI
	 * thread.
	 */
	private StateRestoreHandler restoreHandler;
    boolean wifiWasEnabled;
    boolean apWasEnabled;
    boolean hotspotWasEnabled;
    WifiConfiguration savedConfig;
    /**
     * Set to -1 when Wi-Fi was off or not connected, otherwise to the current IP as an int.
     */
    int savedIpAddress;
    RestoreCallback restoreCallback;

    PhoneStateHolder(WifiConnectManager controller) {
        this.wifiController = controller;
        restoreHandler = new StateRestoreHandler(this,
                Looper.getMainLooper());
    }

    void saveState() {
    	SDKLog.log("----- save the phone state. -----");
        // As assigned here, apWasEnabled holds the mobile-data flag and wifiWasEnabled the AP
        // flag. StateRestoreHandler reads only hotspotWasEnabled.
        apWasEnabled = wifiController.apManager.isMobileDataEnabled();
        wifiWasEnabled = wifiController.apManager.isApEnabled();
        savedConfig = wifiController.apManager.getApConfiguration();

        // hotspotWasEnabled records whether Wi-Fi was on. On message 5, StateRestoreHandler turns
        // Wi-Fi off only when this is false.
        hotspotWasEnabled = wifiController.wifiHelper.isWifiEnabled();
        if (hotspotWasEnabled) {
            if (wifiController.wifiHelper.isConnected()) {
                savedIpAddress = wifiController.wifiHelper.getIpAddress();
            } else {
                savedIpAddress = -1;
            }
        } else {
            savedIpAddress = -1;
        }
    }

    void restoreState(RestoreCallback callback) {
    	SDKLog.log("----- Restore the phone state. -----");
        // Stored before notifyRestored, so that any message restoreHandler later handles finds the
        // callback.
        restoreCallback = callback;
        try {
            wifiController.notifyRestored(restoreHandler);
            Log.e("Result", "result ++++" + wifiController.wifiHelper.isWifiEnabled());
            
        } catch (Exception e) {
        	// An exception from starting the restore reports failure directly instead of through
        	// the handler.
        	SDKLog.log(android.util.Log.getStackTraceString(e));
            if (restoreCallback != null) {
                restoreCallback.onFailure();
            }
        }
    }
}
