package com.qihoo360.transfer.ui.activity;

/**
 * Posted 2000 ms after the receive screen is created: once the delay is over, the search view is
 * shown without animation, unless the screen is already going away.
 */
class DelayedFinishRunnable implements Runnable {

    private final ReceiveDataActivity activity;

    DelayedFinishRunnable(ReceiveDataActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showSearchView(true);
        }
    }

}
