package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;

class EraseOtherRunnable implements Runnable {
    final TransferEraseActivity activity;

    EraseOtherRunnable(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    /**
     * Starts the chain at Other, skipping Document through Image.
     */
    public void run() {
        this.activity.loadFileSize(FileCategory.Other);
    }
}
