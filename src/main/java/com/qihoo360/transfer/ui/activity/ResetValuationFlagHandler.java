package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class ResetValuationFlagHandler extends Handler {
    ResetValuationFlagHandler() {
    }

    /**
     * Any message delivered here clears isExit. The message contents are never read.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TransferPhoneValuationActivity.isExit = false;
    }
}
