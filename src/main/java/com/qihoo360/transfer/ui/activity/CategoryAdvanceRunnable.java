/*
 * Starts the scan of the category that follows the one just finished, reading both the category
 * and the activity from the parent CategoryTickListener, which posts this runnable 350 ms after
 * its onFinish. The order is App, Sms, Contact, Calllog, Other, Image, Video, Audio, Document, and
 * then the results view.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;

class CategoryAdvanceRunnable implements Runnable {
    CategoryAdvanceRunnable(CategoryTickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        // A category outside these nine cases falls to default, so nothing new starts and the
        // sequence stops there.
        switch (parent.category) {
            case App:
                parent.activity.startCategoryScan(FileCategory.Sms);
                break;
            case Sms:
                parent.activity.startCategoryScan(FileCategory.Contact);
                break;
            case Contact:
                parent.activity.startCategoryScan(FileCategory.Calllog);
                break;
            case Calllog:
                parent.activity.startCategoryScan(FileCategory.Other);
                break;
            case Other:
                parent.activity.startCategoryScan(FileCategory.Image);
                break;
            case Image:
                parent.activity.startCategoryScan(FileCategory.Video);
                break;
            case Video:
                parent.activity.startCategoryScan(FileCategory.Audio);
                break;
            case Audio:
                parent.activity.startCategoryScan(FileCategory.Document);
                break;
            // Document is last; switchToResults runs instead of another switch.
            case Document:
                parent.activity.switchToResults();
                break;
            default:
                break;
        }
    }


	/**
	 * This supplies the finished category and the activity whose scan methods are called.
	 */
	final CategoryTickListener parent;
    }
