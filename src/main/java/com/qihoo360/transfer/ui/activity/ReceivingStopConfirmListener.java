/*
 * Confirm handler for the dialog that stops receiving. It sends a request through the
 * ReceiveDataCenter singleton with the activity's wifiApInstance, then opens the finished screen
 * with the tag showAskStopReceiveDialog and the flag true. A log line is added in debug mode.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.ReceiveDataCenter;

class ReceivingStopConfirmListener implements DialogInterface.OnClickListener {
    final ReceivingDataActivity activity;

    ReceivingStopConfirmListener(final ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Log.e("ReceivingDataAcitivity", "showAskStopReceiveDialog button click");
        // ReceiveDataCenter.sendRequest gets the wifiApInstance before the finished screen is
        // opened with the true flag.
        ReceiveDataCenter.getInstance().sendRequest(this.activity.wifiApInstance, this.activity);
        this.activity.startSendFinishedActivity("showAskStopReceiveDialog", true);
        if (Config.debugMode) {
            Log.e("ReceivingDataAcitivity", "finish");
        }
    }
}
