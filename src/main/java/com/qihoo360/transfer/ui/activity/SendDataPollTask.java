/*
 * Repeating animation tick for SendDataActivity: while not paused it restarts the animations and
 * reposts pollRunnable every 2200 ms, and a run that finds sRunning set first calls initAnimations
 * and clears the flag.
 */
package com.qihoo360.transfer.ui.activity;

class SendDataPollTask implements Runnable {
    final SendDataActivity activity;
    SendDataPollTask(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (!activity.paused) {
            if (SendDataActivity.sRunning) {
                activity.initAnimations();
                SendDataActivity.sRunning = false;
            }
            activity.restartAnimations();
            activity.uiHandler.postDelayed(activity.pollRunnable, 2200L);
        }
    }
}
