/*
 * Relays progress from a ProgressListener source to the send center's SendCallback, and drops each
 * report while that callback is null. Each report carries a total of 100, or 115 when the center
 * recorded a positive prepareTime, and the total size is passed through
 * TransferUtils.toScaledSize.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.util.ProgressListener;
import com.qihoo360.transfer.util.TransferUtils;

class ProgressReporter implements ProgressListener {
    final SendDataCenter transfer;
    long totalSize;

    ProgressReporter(SendDataCenter transfer) {
        this.transfer = transfer;
        this.totalSize = 0;
    }

    @Override
    public void onStart() {
        // Caches the center's total size for every later report; a report made before onStart
        // carries 0.
        this.totalSize = transfer.getTotalSize();
    }

    @Override
    public void onFinish(long position) {
        if (transfer.callback != null) {
            // Example: with prepareTime 3000 and position 100, the callback receives progress 100
            // of 115.
            int totalProgress = transfer.prepareTime > 0 ? 115: 100;
            transfer.callback.onProgress((int) position, totalProgress, 0, 0,
                    TransferUtils.toScaledSize(totalSize), "");
        }
    }

    @Override
    public void onProgress(long percent) {
        if (transfer.callback != null) {
            int manTotal = 100;
            if (transfer.prepareTime > 0) {
                manTotal = 115;
            }
            if (Config.debugMode) {
                Log.i("Send", "OnAutoRunPercent=>" + percent + "/" + manTotal + "["
                        + "totalSize=" + totalSize);
            }
            transfer.callback.onProgress((int) percent, manTotal, 0, 0,
                    TransferUtils.toScaledSize(totalSize), "");
        }
    }

}
