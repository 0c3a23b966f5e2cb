package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;

class EraseNextCategoryRunnable implements Runnable {
    final TransferEraseActivity activity;
    final FileCategory category;

    EraseNextCategoryRunnable(TransferEraseActivity transferEraseActivity, FileCategory fileCategory) {
        this.activity = transferEraseActivity;
        this.category = fileCategory;
    }

    /**
     * Advances the same category chain as EraseProgressCallback but adds nothing to totalCount.
     * Keep both orders identical.
     */
    public void run() {
        switch (this.category) {
            case Document:
                this.activity.startCategoryScan(FileCategory.Audio);
                break;
            case Audio:
                this.activity.startCategoryScan(FileCategory.Video);
                break;
            case Video:
                this.activity.startCategoryScan(FileCategory.Image);
                break;
            case Image:
                this.activity.startCategoryScan(FileCategory.Other);
                break;
            case Other:
                this.activity.startCategoryScan(FileCategory.Calllog);
                break;
            case Calllog:
                this.activity.startCategoryScan(FileCategory.Contact);
                break;
            case Contact:
                this.activity.startCategoryScan(FileCategory.Sms);
                break;
            case Sms:
                this.activity.startCategoryScan(FileCategory.App);
                break;
            // App is the end of the chain, so the scan finishes here.
            case App:
                this.activity.onScanFinished();
                break;
            // Categories outside the chain stop it without finishing the scan.
            default:
                break;
        }
    }
}
