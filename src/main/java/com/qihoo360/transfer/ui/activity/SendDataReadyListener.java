/*
 * Dialog button that posts code 105 on uiHandler, so the switch to sending runs in that handler's
 * message pass instead of inside the click.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.cloneit.TransferApplication;

class SendDataReadyListener implements android.content.DialogInterface.OnClickListener {
    final SendDataActivity activity;
    SendDataReadyListener(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Obtaining the message from uiHandler makes uiHandler its target, so sendToTarget queues
        // it there; 105 is the code SendDataHandler maps to gotoSendingActivity.
        activity.uiHandler.obtainMessage(105).sendToTarget();
        if (TransferApplication.getInstance().autoResend) {
            if (com.qihoo360.transfer.send.SendDataCenter.getInstance().getSendSize() > 0L) {
            }
        }
    }
}
