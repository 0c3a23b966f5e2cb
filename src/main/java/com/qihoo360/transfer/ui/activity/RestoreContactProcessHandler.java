/*
 * Applies RestoreContactRecoverCallback messages to the activity. Message 1 updates the percent
 * and the contact progress. Message 2 sets resumePending and opens the finish screen with false.
 * Message 3 and any other value are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

class RestoreContactProcessHandler extends Handler {
    final RestoreContactProcessActivity activity;

    RestoreContactProcessHandler(final RestoreContactProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.updatePercent(msg);
                this.activity.updateContactProgress(msg);
                break;
            case 2:
                this.activity.resumePending = true;
                this.activity.startFinishActivity("MSG_RECORVE_END", false);
                break;
        }
    }
}
