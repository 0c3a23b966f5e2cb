/*
 * Passes the send center's recorded preparation time to sendPrepareTime once preparation ends, but
 * only when that time is positive.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.callback.PrepareListener;

class CompletionCallback implements PrepareListener {

    final SendDataCenter transfer;

    CompletionCallback(SendDataCenter transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onPrepared() {
        if (transfer.prepareTime > 0) {
            transfer.sendPrepareTime(transfer.prepareTime);
        }
    }
    
}
