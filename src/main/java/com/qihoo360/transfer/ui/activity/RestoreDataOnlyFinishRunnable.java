/*
 * Runnable that calls startPartialRecovery on activity.restoreHelper, which must be set before it
 * runs.
 */
package com.qihoo360.transfer.ui.activity;

class RestoreDataOnlyFinishRunnable implements Runnable {
    final RestoreDataOnlyActivity activity;

    RestoreDataOnlyFinishRunnable(final RestoreDataOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.restoreHelper.startPartialRecovery();
    }
}
