package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;

/**
 * Polls every 500 ms with no limit until the card is ready, then sets cardLoaded, which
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
        if (!activity.isCardReady()) {
            activity.handler.postDelayed(activity.cardRunnable, 500L);
        } else {
            activity.cardLoaded = true;
            Log.i("Send", "load card ...  done");
            activity.onCardLoaded();
        }
    }
}
