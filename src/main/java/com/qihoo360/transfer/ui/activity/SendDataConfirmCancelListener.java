/*
 * On dialog cancel, connects the given peer through shareService and resets pairing state: it sets
 * flagUnused, clears isNewVersion so another accepted peer can be taken, and clears tag.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

class SendDataConfirmCancelListener implements DialogInterface.OnCancelListener {
    final SendDataActivity activity;
    final NioUserInfo info;
    SendDataConfirmCancelListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.shareService.connectUser(info);
        activity.flagUnused = true;
        activity.isNewVersion = false;
        activity.tag = null;
    }
}
