/*
 * Advances the erase screen's per-category scan by one step. Given the category just handled, it
 * loads the next one in the fixed order Document, Audio, Video, Image, Other, Calllog, Contact,
 * Sms, App, and after App it ends the scan.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;

class EraseNextCategoryRunnable implements Runnable {
    final TransferEraseActivity activity;
    final FileCategory category;

    EraseNextCategoryRunnable(TransferEraseActivity transferEraseActivity, FileCategory fileCategory) {
        this.activity = transferEraseActivity;
        this.category = fileCategory;
    }

    public void run() {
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
            // App is the last step, so it calls endScaning instead of loading another category.
            case App:
                this.activity.endScaning();
                break;
            // Any category outside the nine listed neither starts a load nor calls endScaning.
            default:
                break;
        }
    }
}
