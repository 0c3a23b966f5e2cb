/*
 * Dialog button handler that passes the retry to the activity by calling its showStorageDialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class TransferRetryClickListener implements DialogInterface.OnClickListener {
    final TransferActivity activity;

    TransferRetryClickListener(final TransferActivity activity__) {
        this.activity = activity__;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.showStorageDialog();
    }
}
