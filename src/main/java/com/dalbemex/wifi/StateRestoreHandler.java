/*
 * Main-looper handler that turns restore messages into calls on its holder's RestoreCallback.
 * Codes 2 and 5 report success, 3 and 7 report failure, and other codes are ignored. Codes 5 and 7
 * are the ones ApStopWaiter sends after polling for the AP to stop.
 */
package com.dalbemex.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalbemex.nearfield.util.SDKLog;

class StateRestoreHandler extends Handler {
	final PhoneStateHolder holder;

    public StateRestoreHandler(PhoneStateHolder holder, Looper looper) {
        super(looper);
        this.holder = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Each callback call checks for null because restoreState may have been given no
                // callback.
                if (holder.restoreCallback != null) {
                    holder.restoreCallback.onSuccess();
                }
                break;

            case 3:
                if (holder.restoreCallback != null) {
                    holder.restoreCallback.onFailure();
                }
                break;

            case 5:
                // When the AP has stopped, Wi-Fi is switched off only if saveState found it off.
                if (holder.hotspotWasEnabled) {
                    SDKLog.log("成功恢复Ap为关闭状态");
                } else {
                    holder.wifiController.wifiHelper.disableWifi();
                }
                if (holder.restoreCallback != null) {
                    holder.restoreCallback.onSuccess();
                }
                break;
            case 7:
                // Message 7 is logged only when a callback is set.
                if (holder.restoreCallback != null) {
                    SDKLog.log("恢复Ap为关闭状态失败");
                    holder.restoreCallback.onFailure();
                }
                break;

            default:
                break;
        }
    }
}
