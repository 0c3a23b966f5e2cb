package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

/**
 * Drops the offered peer, resets acceptance state so a new peer can be accepted, then re-arms the
 * timeout.
 */
class SendDataConfirmListener implements DialogInterface.OnClickListener {
    final SendDataActivity activity;
    final NioUserInfo info;
    SendDataConfirmListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Set before connectUser (which disconnects the user) so a rejection callback it may trigger is swallowed instead of
        // posting 103.
        activity.flagUnused = true;
        activity.shareService.connectUser(info);
        activity.isNewVersion = false;
        activity.tag = null;
        activity.scheduleTimeout();
    }
}
