/*
 * Erase-screen dialog button handler with an empty onClick, so a press runs no action of its own.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final TransferEraseActivity activity;

    NoOpDialogListener(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
