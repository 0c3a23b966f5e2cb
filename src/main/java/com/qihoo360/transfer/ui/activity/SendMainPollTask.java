package com.qihoo360.transfer.ui.activity;

/**
 * Rechecks every second until the network is connected and appReady is set, then shows the
 * connected tip once.
 */
class SendMainPollTask implements Runnable {
    final SendMainActivity activity;
    SendMainPollTask(SendMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (com.qihoo360.transfer.recovery.NetworkUtils.isConnected() && activity.appReady) {
            activity.showConnectedView();
        } else {
            activity.handler.postDelayed(this, 1000L);
        }
    }
}
