/*
 * Dialog button handler that sends the user to the system location source settings, started for a
 * result with request code 0 so the outcome returns to the transfer activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class TransferLocationClickListener implements DialogInterface.OnClickListener {
    final TransferActivity activity;

    TransferLocationClickListener(final TransferActivity activity__) {
        this.activity = activity__;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        this.activity.startActivityForResult(intent, 0);
    }
}
