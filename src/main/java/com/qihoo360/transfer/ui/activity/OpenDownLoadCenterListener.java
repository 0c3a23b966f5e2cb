/*
 * Dialog button handler on the erase screen that opens the download center with an explicit intent
 * and no extras. The erase screen is not finished here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class OpenDownLoadCenterListener implements DialogInterface.OnClickListener {
    final TransferEraseActivity activity;

    OpenDownLoadCenterListener(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(this.activity, DownLoadCenterAcitivity.class);
        this.activity.startActivity(intent);
    }
}
