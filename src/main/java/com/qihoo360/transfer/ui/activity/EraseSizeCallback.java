/*
 * Progress listener that carries a running total. When its category finishes, it hands control to
 * the activity's findLastData instead of choosing the next category itself, as
 * EraseProgressCallback does.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;
import com.qihoo360.transfer.util.ProgressListener;

class EraseSizeCallback implements ProgressListener {
    final TransferEraseActivity activity;
    final FileCategory category;
    final long total;

    EraseSizeCallback(TransferEraseActivity transferEraseActivity, FileCategory fileCategory, long total) {
        this.activity = transferEraseActivity;
        this.category = fileCategory;
        this.total = total;
    }

    /**
     * Folds the finished category's size into totalCount and hands findLastData the running
     * total, e.g. total 40 and size 10 pass 50.
     */
    public void onFinish(long size) {
        this.activity.totalCount = this.activity.totalCount + size;
        this.activity.showCount(this.activity.totalCount);
        this.activity.findLastData(this.category, this.total + size);
    }

    /**
     * Partial counts are only displayed, added to totalCount; nothing is stored until onFinish.
     */
    public void onProgress(long folderCount) {
        this.activity.showCount(this.activity.totalCount + folderCount);
    }

    public void onStart() {
    }
}
