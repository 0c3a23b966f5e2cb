/*
 * Runs one tick of a seconds countdown on the positive button of the erase dialog. Each tick
 * reposts runnableCount through the activity's handler a second later until the counter reaches 0.
 */
package com.qihoo360.transfer.ui.activity;

class EraseCountdownRunnable implements Runnable {
    final TransferEraseActivity activity;

    EraseCountdownRunnable(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    /**
     * Reuses the static styleCurrent as the seconds counter. The button stays disabled until it
     * reaches 0.
     */
    public void run() {
        if (TransferEraseActivity.styleCurrent == 0) {
            this.activity.erase_choose_dialog.getButton(-1).setEnabled(true);
            this.activity.erase_choose_dialog.getButton(-1).setText(TransferEraseActivity.dialogCurrentButtonText);
            // The negative button's current text color is copied so the re-enabled button matches
            // it.
            this.activity.erase_choose_dialog.getButton(-1).setTextColor(this.activity.erase_choose_dialog.getButton(-2).getCurrentTextColor());
            return;
        }
        // The label uses the value before the post-decrement, so a counter of 3 shows (3S), then
        // (2S), then (1S), and the fourth tick sees 0.
        this.activity.erase_choose_dialog.getButton(-1).setText(TransferEraseActivity.dialogCurrentButtonText + "(" + TransferEraseActivity.styleCurrent-- + "S)");
        this.activity.erase_choose_dialog.getButton(-1).setEnabled(false);
        this.activity.mHandler.postDelayed(this.activity.runnableCount, 1000);
    }
}
