package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;
import com.qihoo360.transfer.util.ProgressListener;

class EraseProgressCallback implements ProgressListener {
    final TransferEraseActivity activity;
    final FileCategory category;

    EraseProgressCallback(TransferEraseActivity transferEraseActivity, FileCategory fileCategory) {
        this.activity = transferEraseActivity;
        this.category = fileCategory;
    }

    /**
     * Displays the updated total, stores it, then advances the fixed chain Document, Audio, Video,
     * Image, Other, Calllog, Contact, Sms, App.
     */
    public void onFinish(long size) {
        this.activity.showCount(this.activity.totalCount + size);
        this.activity.totalCount = this.activity.totalCount + size;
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
            // App is the end of the chain. Only this case calls onScanFinished.
            case App:
                this.activity.onScanFinished();
                break;
            // Any other category ends the chain without calling onScanFinished.
            default:
                break;
        }
    }

    /**
     * Shows a provisional figure; totalCount is updated only in onFinish.
     */
    public void onProgress(long folderCount) {
        this.activity.showCount(this.activity.totalCount + folderCount);
    }

    public void onStart() {
    }
}
