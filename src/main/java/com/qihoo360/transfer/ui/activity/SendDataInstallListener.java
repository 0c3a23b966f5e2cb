/*
 * Dialog button that opens InstallMyAppActivity with fromMoreActivity false, then goes on with the
 * same peer: it connects it, resets pairing state and arms the timeout.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.qihoo360.transfer.ui.activity.inviteinstall.InstallMyAppActivity;

class SendDataInstallListener implements DialogInterface.OnClickListener {
    final SendDataActivity activity;
    final NioUserInfo info;
    SendDataInstallListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent it = new Intent();
        it.setClass(activity, InstallMyAppActivity.class);
        it.putExtra("fromMoreActivity", false);
        activity.startActivity(it);
        // Set before connectUser (which disconnects the user) so a rejection that follows is swallowed rather than posting
        // 103.
        activity.flagUnused = true;
        activity.shareService.connectUser(info);
        // Clearing isNewVersion lets SendDataServerCallback.onUserAccepted take a peer again, and
        // with tag null a later rejection fails the ip match, so no 103 is posted for it.
        activity.isNewVersion = false;
        activity.tag = null;
        activity.scheduleTimeout();
    }
}
