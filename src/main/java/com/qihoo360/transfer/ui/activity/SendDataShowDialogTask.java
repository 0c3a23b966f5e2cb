/*
 * Delayed task that shows the waiting dialog only if the activity wants it, it is not already up
 * and the activity is not finishing; pendingCleanup is set in every case.
 */
package com.qihoo360.transfer.ui.activity;

class SendDataShowDialogTask implements Runnable {
    final SendDataActivity activity;
    SendDataShowDialogTask(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if ((activity.isWaitingShowing()) && (!activity.waitingDialog.isShowing())
                && (!activity.isFinishing())) {
            activity.waitingDialog.show();
        }
        activity.pendingCleanup = true;
    }
}
