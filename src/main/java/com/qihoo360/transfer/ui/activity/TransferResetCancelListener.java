/*
 * Cancel listener that deletes the exported files, the same deletion that
 * TransferResetClickListener performs on a button click.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.util.TransferFileUtils;

class TransferResetCancelListener implements DialogInterface.OnCancelListener {
    final TransferActivity activity;

    TransferResetCancelListener(final TransferActivity activity__) {
        this.activity = activity__;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TransferFileUtils.deleteExportFiles();
    }
}
