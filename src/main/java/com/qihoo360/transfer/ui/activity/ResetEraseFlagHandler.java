package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class ResetEraseFlagHandler extends Handler {
    ResetEraseFlagHandler() {
    }

    /**
     * Any message delivered here clears isExit. The message contents are never read.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TransferEraseActivity.isExit = false;
    }
}
