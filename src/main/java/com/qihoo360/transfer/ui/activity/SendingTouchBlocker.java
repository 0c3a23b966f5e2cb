/*
 * Touch listener that consumes every touch event by returning true, so the attached view's own
 * touch handling never runs.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class SendingTouchBlocker implements View.OnTouchListener {
    final SendingDataActivity activity;

    SendingTouchBlocker(final SendingDataActivity activity__) {
        this.activity = activity__;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return true;
    }
}
