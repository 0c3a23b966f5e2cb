/*
 * Empty cancel listener used with an erase-screen dialog. A cancel does nothing beyond the
 * dialog's own dismissal.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EraseExitCancelListener2 implements DialogInterface.OnCancelListener {
    final TransferEraseActivity activity;

    EraseExitCancelListener2(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    public void onCancel(DialogInterface dialog) {
    }
}
