/*
 * Dialog button handler on the phone-valuation screen that opens the download center through an
 * explicit intent with no extras. It does the same as the erase screen's
 * OpenDownLoadCenterListener.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ValuationOpenDownLoadListener implements DialogInterface.OnClickListener {
    final TransferPhoneValuationActivity activity;

    ValuationOpenDownLoadListener(TransferPhoneValuationActivity transferPhoneValuationActivity) {
        this.activity = transferPhoneValuationActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(this.activity, DownLoadCenterAcitivity.class);
        this.activity.startActivity(intent);
    }
}
