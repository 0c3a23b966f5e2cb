/*
 * Dialog button handler whose click does nothing; the ReceivingDataActivity it stores is never
 * read.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class ReceivingDialogNoopListener implements DialogInterface.OnClickListener {
    final ReceivingDataActivity activity;

    ReceivingDialogNoopListener(final ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
