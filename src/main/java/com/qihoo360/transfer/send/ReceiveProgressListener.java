/*
 * Passes percent updates from a progress source to the ReceiveDataCenter listener in the view's
 * onProgress form. onProgress and onFinish each send the percent as the current value, a scale
 * total, and the owner's totalSize formatted by toScaledSize. Updates are dropped while no
 * listener is set.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.util.ProgressListener;
import com.qihoo360.transfer.util.TransferUtils;

class ReceiveProgressListener implements ProgressListener {
    final ReceiveDataCenter owner;

    ReceiveProgressListener(ReceiveDataCenter owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(long percent) {
        if (this.owner.listener != null) {
            // The long percent is narrowed to int.
            int curProgress = (int) percent;
            int totalProgress = 100;
            // When a preparation time is set, the scale becomes 115, so a reported 100 shows as
            // 100 of 115.
            if (this.owner.prepareTime > 0L) {
                totalProgress = 115;
            }

            Log.e("onReceiveProgress", "OnPercentEnd");
            // The same current and total values fill both the step pair and the size pair of the
            // callback.
            this.owner.listener.onProgress(curProgress, totalProgress, curProgress, totalProgress,
                    TransferUtils.toScaledSize(this.owner.totalSize), "");
        }

    }

    @Override
    public void onProgress(long percent) {
        if (this.owner.listener != null) {
            int curProgress = (int) percent;
            int totalProgress = 100;
            if (this.owner.prepareTime > 0L) {
                totalProgress = 115;
            }

            if (Config.debugMode) {
                Log.i("Send", "OnAutoRunPercent=>" + percent + "/" + totalProgress
                        + "(time->" + TransferUtils.toScaledSize(this.owner.totalSize) +
                        ":mTotalSize-" + this.owner.totalSize);
            }

            Log.e("onReceiveProgress", "OnAutoRunPercent");
            this.owner.listener.onProgress(curProgress, totalProgress, curProgress, totalProgress,
                    TransferUtils.toScaledSize(this.owner.totalSize), "");
        }

    }
}
