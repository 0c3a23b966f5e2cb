/*
 * Exit confirmation handler for the phone-valuation screen. It stops the background transfer
 * service and the auto-install service, then ends the process with System.exit(0), so both stops
 * must be issued before the exit call.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.cloneit.BackgroundTransferService;

class ValuationExitListener implements DialogInterface.OnClickListener {
    final TransferPhoneValuationActivity activity;

    ValuationExitListener(TransferPhoneValuationActivity transferPhoneValuationActivity) {
        this.activity = transferPhoneValuationActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.stopService(new Intent(this.activity, BackgroundTransferService.class));
        this.activity.stopService(new Intent(this.activity, AutoInstallAppService.class));
        System.exit(0);
    }
}
