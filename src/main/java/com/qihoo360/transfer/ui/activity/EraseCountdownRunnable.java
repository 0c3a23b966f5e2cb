package com.qihoo360.transfer.ui.activity;

class EraseCountdownRunnable implements Runnable {
    final TransferEraseActivity activity;

    EraseCountdownRunnable(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    /**
     * Reuses the static dialogStyle as the seconds counter. The button stays disabled until it
     * reaches 0.
     */
    public void run() {
        if (TransferEraseActivity.dialogStyle == 0) {
            this.activity.confirmDialog.getButton(-1).setEnabled(true);
            this.activity.confirmDialog.getButton(-1).setText(TransferEraseActivity.pendingButtonText);
            this.activity.confirmDialog.getButton(-1).setTextColor(this.activity.confirmDialog.getButton(-2).getCurrentTextColor());
            return;
        }
        // Shows the value before decrementing: 3 gives (3S), (2S), (1S), and the fourth run
        // enables the button.
        this.activity.confirmDialog.getButton(-1).setText(TransferEraseActivity.pendingButtonText + "(" + TransferEraseActivity.dialogStyle-- + "S)");
        this.activity.confirmDialog.getButton(-1).setEnabled(false);
        this.activity.handler.postDelayed(this.activity.refreshTask, 1000);
    }
}
