/*
 * Progress listener for one category of the erase screen's size scan. While loading runs,
 * onProgress shows the shared totalCount plus the partial count. onFinish adds the category's
 * final size to totalCount and then starts the category that follows the one this listener was
 * built with. It uses the same order as EraseNextCategoryRunnable, from Document through App.
 */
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

    public void onFinish(long size) {
        // showCount gets the sum before totalCount is stored. For example, totalCount 100 and size
        // 20 show 120 and then store 120, so the two lines must use the same pre-finish total.
        this.activity.showCount(this.activity.totalCount + size);
        this.activity.totalCount = this.activity.totalCount + size;
        switch (this.category) {
            case Document:
                this.activity.loadFileSize(FileCategory.Audio);
                break;
            case Audio:
                this.activity.loadFileSize(FileCategory.Video);
                break;
            case Video:
                this.activity.loadFileSize(FileCategory.Image);
                break;
            case Image:
                this.activity.loadFileSize(FileCategory.Other);
                break;
            case Other:
                this.activity.loadFileSize(FileCategory.Calllog);
                break;
            case Calllog:
                this.activity.loadFileSize(FileCategory.Contact);
                break;
            case Contact:
                this.activity.loadFileSize(FileCategory.Sms);
                break;
            case Sms:
                this.activity.loadFileSize(FileCategory.App);
                break;
            // App is the end of the chain. Only this case calls endScaning.
            case App:
                this.activity.endScaning();
                break;
            // Any other category ends the chain without calling endScaning.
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

    /**
     * Start events are ignored, so the first visible change comes from onProgress.
     */
    public void onStart() {
    }
}
