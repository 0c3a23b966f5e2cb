package com.qihoo360.transfer.ui.activity;

/**
 * Delayed check: calls showHintView(false) only if no peer is pending and no dialog is showing.
 */
class SendDataAutoCloseTask implements Runnable {
    final SendDataActivity activity;
    SendDataAutoCloseTask(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if ((!activity.isNewVersion) && !activity.isDialogShowing()) {
            activity.showHintView(false);
        }
    }
}
