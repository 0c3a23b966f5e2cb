/*
 * When its dialog is cancelled, asks again about the same peer through showAskAcceptDialog, the
 * action SendDataRejectListener takes on its button.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

class SendDataRejectCancelListener implements DialogInterface.OnCancelListener {
    final SendDataActivity activity;
    final NioUserInfo info;
    SendDataRejectCancelListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.showAskAcceptDialog(info);
    }
}
