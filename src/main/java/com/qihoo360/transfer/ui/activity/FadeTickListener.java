package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.ProgressListener;

/**
 * Fades the back button one alpha step per progress or finish callback.
 */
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
        // fadeAlpha is capped at 255, so setAlpha never receives a value below 0.
        if (activity.fadeAlpha <= 254) {
            activity.fadeAlpha++;
        }
        activity.backButton.setAlpha(255 - activity.fadeAlpha);
    }

    @Override
    public void onFinish(long total) {
        if (activity.fadeAlpha <= 254) {
            activity.fadeAlpha++;
        }
        activity.backButton.setAlpha(255 - activity.fadeAlpha);
    }


	final EraseActivity activity;
    }
