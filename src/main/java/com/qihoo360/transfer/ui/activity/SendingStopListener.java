package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.SendDataCenter;

class SendingStopListener implements DialogInterface.OnClickListener {
    final SendingDataActivity activity;

    SendingStopListener(final SendingDataActivity activity__) {
        this.activity = activity__;
    }

    /**
     * Stops sending at the user's request. It stops the send through this activity's access
     * point, marks the stop as the user's, then opens the finish screen.
     */
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (Config.debugMode) Log.e("SendingDataActivity", "click button_dialogStopSend ");
        SendDataCenter.getInstance().sendMessageTo(this.activity, this.activity.mWifiAP);
        this.activity.isUserStop = true;
        this.activity.startSendFinishedActivity("showAskStopDialog", true);
    }
}
