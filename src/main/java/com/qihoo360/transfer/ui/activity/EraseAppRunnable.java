package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;

class EraseAppRunnable implements Runnable {
    final TransferEraseActivity activity;

    EraseAppRunnable(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    /**
     * Starts at App, the last step, so only endScaning follows.
     */
    public void run() {
        this.activity.loadFileSize(FileCategory.App);
    }
}
