package com.qihoo360.transfer.ui.activity;

import android.os.Handler;

/**
 * Runs the receive screen's connection check (CheckConnectionRunnable) once a second on the
 * screen's handler while it waits for a sender, until it is cancelled.
 */
class ConnectionChecker implements Runnable {
    static final long CHECK_INTERVAL = 1000;

    private final Handler handler;
    private final Runnable check;
    private volatile boolean cancelled = false;

    ConnectionChecker(Handler handler, Runnable check) {
        this.handler = handler;
        this.check = check;
    }

    void start() {
        handler.postDelayed(this, CHECK_INTERVAL);
    }

    void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        if (cancelled) {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        check.run();
        if (!cancelled) {
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    }
}
