package com.qihoo360.transfer.ui.activity;

class RecordingStopRunnable implements Runnable {
    final RecoringDataActivity activity;

    RecordingStopRunnable(final RecoringDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starts recovery; recoverManager must be set before this runs.
        this.activity.recoverManager.startRecoverAll();
    }
}
