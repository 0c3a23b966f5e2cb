/*
 * Runs on the given looper and routes messages to the send center. Codes 0 and 1 start and update
 * the scan task's auto-run with an estimated SMS size, and codes 2 and 3 report cancel and finish
 * to the callback when one is set.
 */
package com.qihoo360.transfer.send;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SendMessageHandler extends Handler {
    final SendDataCenter transfer;

    SendMessageHandler(SendDataCenter transfer, Looper looper) {
        super(looper);
        this.transfer = transfer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // msg.obj must be a Long here and in case 1: any other object throws
                // ClassCastException, and null throws NullPointerException on unboxing.
                long smsEstimatedSize = (Long) msg.obj;
                transfer.mScanTask.setProgressListener(transfer.scanCallback);
                transfer.mScanTask.startAutoRun(smsEstimatedSize, 15L);
                break;
            case 1:
                long smsEstimate = (Long) msg.obj;
                transfer.mScanTask.updateProgress(smsEstimate);
                break;
            case 2:
                if (transfer.callback != null) {
                    transfer.callback.onCancel();
                }
                break;
            case 3:
                if (transfer.callback != null) {
                    transfer.callback.onFinish();
                }
                break;
            // Other codes are ignored.
            default:
                break;
        }
    }
}
