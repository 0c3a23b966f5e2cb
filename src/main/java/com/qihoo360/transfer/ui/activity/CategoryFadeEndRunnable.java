package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;

/**
 * Uses the same order as CategoryAdvanceRunnable; both switches must change together when a
 * category is added.
 */
class CategoryFadeEndRunnable implements Runnable {
    CategoryFadeEndRunnable(CategoryFadeRunnable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        switch (parent.category) {
            case App:
                parent.activity.switchCategory(FileCategory.Sms);
                break;
            case Sms:
                parent.activity.switchCategory(FileCategory.Contact);
                break;
            case Contact:
                parent.activity.switchCategory(FileCategory.Calllog);
                break;
            case Calllog:
                parent.activity.switchCategory(FileCategory.Other);
                break;
            case Other:
                parent.activity.switchCategory(FileCategory.Image);
                break;
            case Image:
                parent.activity.switchCategory(FileCategory.Video);
                break;
            case Video:
                parent.activity.switchCategory(FileCategory.Audio);
                break;
            case Audio:
                parent.activity.switchCategory(FileCategory.Document);
                break;
            // Document ends the sequence with finishCategories.
            case Document:
                parent.activity.finishCategories();
                break;
            // Unlisted categories end the chain without a switch.
            default:
                break;
        }
    }


	final CategoryFadeRunnable parent;
    }
