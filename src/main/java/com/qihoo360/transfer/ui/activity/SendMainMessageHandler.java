/*
 * Turns message 1001 into applySelection, decoding arg1 and arg2 back into the image and APK
 * success flags, then runs the normal dispatch for every message.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

class SendMainMessageHandler extends Handler {
    final SendMainActivity activity;
    SendMainMessageHandler(SendMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
        case 1001:
            activity.applySelection(msg.arg1 == 1, msg.arg2 == 1);
            break;
        }
        super.dispatchMessage(msg);
    }
}
