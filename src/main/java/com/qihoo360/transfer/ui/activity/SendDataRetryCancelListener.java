/*
 * On cancel, connects the activity's current peerInfo, read when the cancel happens rather than
 * stored here, and resets flagUnused, isNewVersion and tag as SendDataRetryListener does.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class SendDataRetryCancelListener implements DialogInterface.OnCancelListener {
    final SendDataActivity activity;
    SendDataRetryCancelListener(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.shareService.connectUser(activity.peerInfo);
        activity.flagUnused = true;
        activity.isNewVersion = false;
        activity.tag = null;
    }
}
