/*
 * Turns ProgressListener events into calls on owner.progressCallback, reporting
 * owner.currentProgress against owner.progressMax for the owner's current category. onProgress
 * adds the event's delta to currentProgress for the report without storing it, while onStart and
 * onFinish report currentProgress as it is. The per-category figures come from countOf and
 * totalOf, which know only the APK and call-log categories.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.transfer.send.ReceiveDataCenter;

class ProgressReporter implements ProgressListener {
    final RecoverManager owner;

    ProgressReporter(RecoverManager owner) {
        this.owner = owner;
    }

    /**
     * APK yields the ReceiveDataCenter total; call log and every other category yield 0.
     */
    private int countOf(FileCategory cat) {
        if (cat == FileCategory.CALLLOG) {
            return 0;
        }
        if (cat == FileCategory.APK) {
            return ReceiveDataCenter.getInstance().getTotalCount(FileCategory.APK);
        }
        return 0;
    }

    /**
     * Call log yields callLogTotal, APK yields appProcessed, others 0; this value is passed as the
     * callback's subCurrent, after countOf's value as subTotal.
     */
    private int totalOf(FileCategory cat) {
        if (cat == FileCategory.CALLLOG) {
            return owner.callLogTotal;
        }
        if (cat == FileCategory.APK) {
            return owner.appProcessed;
        }
        return 0;
    }

    @Override
    public void onStart() {
        if (owner.progressCallback != null) {
            int count = countOf(owner.currentCategory);
            int total = totalOf(owner.currentCategory);
            owner.progressCallback.onProgress(owner.progressMax, owner.currentProgress, owner.currentCategory, count, total, null);
        }
    }

    @Override
    public void onFinish(long value) {
        if (owner.progressCallback != null) {
            int count = countOf(owner.currentCategory);
            int total = totalOf(owner.currentCategory);
            owner.progressCallback.onProgress(owner.progressMax, owner.currentProgress, owner.currentCategory, count, total, null);
        }
    }

    /**
     * e.g. currentProgress 300 and delta 25 report 325, while currentProgress stays 300.
     */
    @Override
    public void onProgress(long delta) {
        if (owner.progressCallback != null) {
            int count = countOf(owner.currentCategory);
            int total = totalOf(owner.currentCategory);
            owner.progressCallback.onProgress(owner.progressMax, owner.currentProgress + (int) delta, owner.currentCategory, count, total, null);
        }
    }
}
