/*
 * When its dialog is cancelled, marks SendDataActivity's waitingPopup as shown, the same flag that
 * the dismiss and stop click listeners set.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class SendDataCancelListener implements android.content.DialogInterface.OnCancelListener {
    final SendDataActivity activity;
    SendDataCancelListener(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.waitingPopup.setShown(true);
    }
}
