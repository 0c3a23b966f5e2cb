/*
 * Drives share-service setup for SendDataActivity. Code 100 registers a SendDataServerCallback as
 * the user-connect listener. Code 101 hands the service the activity's serviceHandler again, and
 * after too many tries it gives up with a toast, releases the service and exits.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

class SendDataMessageHandler extends Handler {
    final SendDataActivity activity;
    SendDataMessageHandler(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void dispatchMessage(Message msg) {
        // The base dispatch runs first, so any callback or handleMessage for the message finishes
        // before this switch acts on it.
        super.dispatchMessage(msg);
        switch (msg.what) {
        case 100:
            // A missing service or a destroyed activity skips the registration, so a late message
            // does nothing.
            if (activity.shareService == null || activity.isActivityDestroyed()) {
                Log.e("dispatchMessage","SendDataAcitvity mWifiAp == null");
                return;
            }
            activity.shareService.setUserConnectListener(new SendDataServerCallback(this));
            break;
        case 101:
            // retry creating the hotspot and server a few times before giving up
            if (activity.progress <= 4) {
                activity.shareService.setHandler(activity.serviceHandler);
            } else {
                Toast.makeText(TransferApplication.getInstance().getApplicationContext(), activity.getResources().getString(2131230885), Toast.LENGTH_SHORT).show();
                activity.releaseShareService();
                activity.exitWithReason("CREATE_WIFI_AND_SERVER__FAIL");
            }
            activity.progress++;
            break;
        }
    }
}
