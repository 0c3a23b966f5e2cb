package com.qihoo360.transfer.ui.activity;

/**
 * Runnable wrapper that calls startWipeTask when posted to a handler.
 */
class EraseFinishRunnable implements Runnable {
    EraseFinishRunnable(EraseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startWipeTask();
    }


	final EraseActivity activity;
    }
