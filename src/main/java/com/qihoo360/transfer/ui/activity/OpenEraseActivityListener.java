/*
 * Dialog button handler that launches EraseActivity with the counts gathered on the erase screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class OpenEraseActivityListener implements DialogInterface.OnClickListener {
    final TransferEraseActivity activity;

    OpenEraseActivityListener(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(this.activity, EraseActivity.class);
        // The sdcard, data and total counts are read at click time, so values from scan threads
        // that have not finished yet are passed as they stand. The rightnow and packageName extras
        // are fixed.
        intent.putExtra("sdcard_count", this.activity.sdcardCount);
        intent.putExtra("data_count", this.activity.dataCount);
        intent.putExtra("total_count", this.activity.totalCount);
        intent.putExtra("rightnow", true);
        intent.putExtra("packageName", "com.qihoo360.cloneit");
        this.activity.startActivity(intent);
    }
}
