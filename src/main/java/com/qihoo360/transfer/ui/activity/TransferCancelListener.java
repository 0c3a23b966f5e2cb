/*
 * Cancel listener for a transfer-screen dialog; its empty body leaves the activity untouched when
 * the dialog is cancelled.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class TransferCancelListener implements DialogInterface.OnCancelListener {
    final TransferActivity activity;

    TransferCancelListener(final TransferActivity activity__) {
        this.activity = activity__;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
    }
}
