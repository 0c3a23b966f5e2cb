package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog button that goes on to send; dialog and id are ignored.
 */
class SendMainRefreshListener implements android.content.DialogInterface.OnClickListener {
    final SendMainActivity activity;
    SendMainRefreshListener(SendMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.gotoSendingActivity();
    }
}
