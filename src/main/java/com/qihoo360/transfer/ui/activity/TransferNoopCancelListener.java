/*
 * Cancel listener for a transfer-screen dialog with an empty body, so a cancel triggers no
 * activity-side work.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class TransferNoopCancelListener implements DialogInterface.OnCancelListener {
    final TransferActivity activity;

    TransferNoopCancelListener(final TransferActivity activity__) {
        this.activity = activity__;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
