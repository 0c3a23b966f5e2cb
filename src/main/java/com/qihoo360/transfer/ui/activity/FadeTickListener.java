/*
 * Fades the activity's iconLeft by one alpha step on each progress or finish callback. It raises
 * the shared pendingCount up to 255 and sets alpha to 255 minus that count. For example, a count
 * of 10 gives alpha 245.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.ProgressListener;

class FadeTickListener implements ProgressListener {
    FadeTickListener(EraseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart() {
        
    }

    @Override
    public void onProgress(long progress) {
        // pendingCount is capped at 255, so setAlpha never receives a value below 0.
        if (activity.pendingCount <= 254) {
            activity.pendingCount++;
        }
        activity.iconLeft.setAlpha(255 - activity.pendingCount);
    }

    @Override
    public void onFinish(long total) {
        // onFinish applies the same single step and ignores its total argument.
        if (activity.pendingCount <= 254) {
            activity.pendingCount++;
        }
        activity.iconLeft.setAlpha(255 - activity.pendingCount);
    }


	final EraseActivity activity;
    }
