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
        // setRemainingBytes gets the reduced value before the field itself is reduced.
        activity.setRemainingBytes(activity.remainingBytes - progress);
        activity.remainingBytes -= progress;
        // Skipped when progress exceeds categoryBytes, so a negative size is never shown.
        if ((activity.categoryBytes - progress) >= 0) {
            activity.transferSession.updateCategory(category, activity.categoryBytes - progress);
        }
        activity.transferSession.markCategoryDone(category);

        activity.handler.postDelayed(new CategoryAdvanceRunnable(this), 350);
    }

    @Override
    public void onProgress(long total) {
        activity.setRemainingBytes(activity.remainingBytes - total);
        if ((activity.categoryBytes - total) >= 0) {
            activity.transferSession.updateCategory(category, activity.categoryBytes - total);
        }
    }


	final EraseActivity activity;
	final FileCategory category;
    }
