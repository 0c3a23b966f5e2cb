package com.qihoo360.transfer.ui.activity;

/**
 * Wraps activity.loadFileCounts as a Runnable so it can be posted to a handler.
 */
class EraseStepRunnable implements Runnable {
    EraseStepRunnable(EraseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadFileCounts();
    }


	final EraseActivity activity;
    }
