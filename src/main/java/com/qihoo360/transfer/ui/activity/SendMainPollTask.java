package com.qihoo360.transfer.ui.activity;

/**
 * Rechecks every second until the network is ready and cardLoaded is set, then shows the content
 * once.
 */
class SendMainPollTask implements Runnable {
    final SendMainActivity activity;
    SendMainPollTask(SendMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (com.qihoo360.transfer.recovery.NetworkUtils.isReady() && activity.cardLoaded) {
            activity.showMainContent();
        } else {
            activity.handler.postDelayed(this, 1000L);
        }
    }
}
