/*
 * Deferred task that starts the erase screen's scanning by calling scanningtheads on the activity.
 */
package com.qihoo360.transfer.ui.activity;

class EraseStartRunnable implements Runnable {
    final TransferEraseActivity activity;

    EraseStartRunnable(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    public void run() {
        this.activity.scanningtheads();
    }
}
