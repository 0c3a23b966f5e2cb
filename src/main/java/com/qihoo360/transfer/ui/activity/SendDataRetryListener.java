/*
 * Dialog button that connects activity.peerInfo through shareService, then sets flagUnused, clears
 * isNewVersion so a new accepted peer can be taken, and clears tag.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class SendDataRetryListener implements android.content.DialogInterface.OnClickListener {
    final SendDataActivity activity;
    SendDataRetryListener(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.shareService.connectUser(activity.peerInfo);
        activity.flagUnused = true;
        activity.isNewVersion = false;
        activity.tag = null;
    }
}
