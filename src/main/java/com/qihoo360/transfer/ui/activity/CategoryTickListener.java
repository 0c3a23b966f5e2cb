package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.FileCategory;
import com.qihoo360.transfer.util.ProgressListener;

/**
 * Progress callbacks for one category. Each tick shows the lowered remaining byte total and the
 * category's size; the finish stores them, marks the category done and moves on after 350 ms.
 */
class CategoryTickListener implements ProgressListener {
    CategoryTickListener(EraseActivity activity, FileCategory category) {
        super();
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(long progress) {
        // showCount gets the reduced value before the field itself is reduced.
        activity.showCount(activity.totalCount - progress);
        activity.totalCount -= progress;
        // Skipped when progress exceeds categorySize, so a negative size is never shown.
        if ((activity.categorySize - progress) >= 0) {
            activity.eraseListView.setCount(category, activity.categorySize - progress);
        }
        activity.eraseListView.finishCategory(category);

        activity.handler.postDelayed(new CategoryAdvanceRunnable(this), 350);
    }

    @Override
    public void onProgress(long total) {
        activity.showCount(activity.totalCount - total);
        if ((activity.categorySize - total) >= 0) {
            activity.eraseListView.setCount(category, activity.categorySize - total);
        }
    }


	final EraseActivity activity;
	final FileCategory category;
    }
