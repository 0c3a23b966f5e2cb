package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;

/**
 * Polls every 500 ms with no limit until the card is ready, then sets appReady, which
 * SendMainPollTask waits on.
 */
class SendMainLoadCardTask implements Runnable {
    final SendMainActivity activity;
    SendMainLoadCardTask(SendMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (com.qihoo360.transfer.config.Config.debugMode) {
            Log.i("Send", "load card ...");
        }
        if (!activity.isAppReady()) {
            activity.handler.postDelayed(activity.loadCardRunnable, 500L);
        } else {
            activity.appReady = true;
            Log.i("Send", "load card ...  done");
            activity.initSelection();
        }
    }
}
