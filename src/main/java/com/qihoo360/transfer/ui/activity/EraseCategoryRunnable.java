package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;

/**
 * Deferred call to findLastData, with the category and total captured when this was built.
 */
class EraseCategoryRunnable implements Runnable {
    final TransferEraseActivity activity;
    final FileCategory category;
    final long total;

    EraseCategoryRunnable(TransferEraseActivity transferEraseActivity, FileCategory fileCategory, long total) {
        this.activity = transferEraseActivity;
        this.category = fileCategory;
        this.total = total;
    }

    public void run() {
        this.activity.findLastData(this.category, this.total);
    }
}
