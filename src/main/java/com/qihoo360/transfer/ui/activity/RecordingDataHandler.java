/*
 * Runs RecoringDataActivity updates on the handler's thread for the messages that
 * RecordingRecoverCallback posts. Message 1 updates the percent and one item; message 2 refreshes
 * the items and goes to the finish screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

class RecordingDataHandler extends Handler {
    final RecoringDataActivity activity;

    RecordingDataHandler(final RecoringDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.updatePercent(msg);
                this.activity.handleItemMessage(msg);
                break;
        }

        if (msg.what == 1) {
            return;
        }
        if (msg.what == 2) {
            this.activity.refreshItems();
            // finishOnResume is set before gotoFinish is called with false. Message 3 and any
            // other value do nothing.
            this.activity.finishOnResume = true;
            this.activity.gotoFinish("MSG_RECORVE_END", false);
        } else if (msg.what == 3) {
        }
    }
}
