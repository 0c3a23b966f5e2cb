/*
 * Handler whose every message clears TransferActivity.exitPending; the message contents are never
 * read.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class ResetSendFlagHandler extends Handler {
    ResetSendFlagHandler() {
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TransferActivity.exitPending = false;
    }
}
