/*
 * Starts the next category's scan, or shows the results after Document, once a category's finished
 * state has been shown. CategoryFadeRunnable posts it 350 ms after marking the category done, and
 * it reads the category and activity back from that runnable.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;

class CategoryFadeEndRunnable implements Runnable {
    CategoryFadeEndRunnable(CategoryFadeRunnable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        // The order here matches CategoryAdvanceRunnable's, so the fade path and the
        // progress-listener path move through categories the same way. Changing one switch without
        // the other makes them differ.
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
            // Document ends the sequence with switchToResults.
            case Document:
                parent.activity.switchToResults();
                break;
            default:
                break;
        }
    }


	/**
	 * This supplies the finished category and the activity to advance.
	 */
	final CategoryFadeRunnable parent;
    }
