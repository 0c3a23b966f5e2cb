/*
 * Button on the space-not-enough dialog that reconnects the activity's userInfo through mWifiAP,
 * logging the click in debug mode.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;

class SendingSpaceDialogListener implements android.content.DialogInterface.OnClickListener {
    final SendingDataActivity activity;
    SendingSpaceDialogListener(SendingDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (com.qihoo360.transfer.config.Config.debugMode) {
            Log.e("SendingDataActivity", "Click OK space not enough Dialog");
        }
        // A null mWifiAP skips the reconnect, so the click then does nothing beyond the log.
        if (activity.mWifiAP != null) {
            activity.mWifiAP.connectUser(activity.userInfo);
        }
    }
}
