package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;

/**
 * Moves the display through a fixed order: App, Sms, Contact, Calllog, Other, Image, Video, Audio,
 * Document.
 */
class CategoryAdvanceRunnable implements Runnable {
    CategoryAdvanceRunnable(CategoryTickListener parent) {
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
            // Document is last; finishCategories runs instead of another switch.
            case Document:
                parent.activity.finishCategories();
                break;
            // Any category outside the order ends the chain here without a switch.
            default:
                break;
        }
    }


	final CategoryTickListener parent;
    }
