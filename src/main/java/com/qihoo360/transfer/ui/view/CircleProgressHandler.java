/*
 * Drives a redraw loop for the owning circle progress view: message 0 redraws the owner and, while
 * its running flag stays set, schedules the next redraw.
 */
package com.qihoo360.transfer.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CircleProgressHandler extends Handler {
    final XUICircleProgress owner;

    CircleProgressHandler(XUICircleProgress paramCircleProgress, Looper paramLooper) {
        super(paramLooper);
        owner = paramCircleProgress;
    }

    public void handleMessage(Message paramMessage) {
        int i = paramMessage.what;

        if (i != 0) {
            return;
        }

        owner.invalidate();
        if (!owner.running) {
            return;
        }

        // Reposts through the owner's handler field every 10 ms, so clearing running ends the loop
        // after one more redraw.
        owner.handler.sendEmptyMessageDelayed(0, 10);
    }
}
