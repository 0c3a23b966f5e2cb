/*
 * A click puts the activity's progressview back at translation 0 and clears advShow, reversing the
 * hide done by ProgressDragTouchListener.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

class ProgressHideClickListener implements View.OnClickListener {
    final ReceivingDataActivity activity;

    ProgressHideClickListener(final ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.progressview.setTranslationY(0.0F);
        this.activity.advShow = false;
    }
}
