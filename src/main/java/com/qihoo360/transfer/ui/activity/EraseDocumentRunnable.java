/*
 * Starts the erase screen's size count with Document, the first category in the order that
 * EraseProgressCallback steps through.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;

class EraseDocumentRunnable implements Runnable {
    final TransferEraseActivity activity;

    EraseDocumentRunnable(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    public void run() {
        this.activity.loadFileSize(FileCategory.Document);
    }
}
