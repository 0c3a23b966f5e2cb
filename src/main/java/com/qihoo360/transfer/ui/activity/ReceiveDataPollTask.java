package com.qihoo360.transfer.ui.activity;

/**
 * @file : ReceiveDataPollTask.java
 */
class ReceiveDataPollTask implements Runnable {
    private final ReceiveDataActivity activity;

    ReceiveDataPollTask(ReceiveDataActivity act) {
        activity = act;
    }

    @Override
    public void run() {

        // reschedules itself while refreshing is enabled and not stopped
        if (!activity.paused && activity.active) {
            // sAutoSearch is static and cleared after use, so preparation runs once before the
            // next refresh.
            if (ReceiveDataActivity.sAutoSearch) {
                activity.initRadarAnimation();
                ReceiveDataActivity.sAutoSearch = false;
            }
            activity.startRadarAnimation();
            // Reposts the activity's searchRunnable every 1800 ms; setting paused or clearing
            // active ends the cycle on the next run.
            activity.handler.postDelayed(activity.searchRunnable, 1800);
        }
    }
    
}
