/*
 * Click handler that resets the progress view's vertical offset to 0 and clears the activity's
 * flag that the advert panel is showing.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

class AdvCloseClickListener implements View.OnClickListener {
    final SendingDataActivity activity;

    AdvCloseClickListener(final SendingDataActivity activity__) {
        this.activity = activity__;
    }

    @Override
    public void onClick(View v) {
        this.activity.progressview.setTranslationY(0);
        this.activity.advShow = false;
    }
}
