/*
 * Lets the user drag the activity's progressview upward with a finger, then either moves it out of
 * sight or snaps it back. downY and lastY hold the raw screen Y of the press. On release, the
 * upward distance decides the outcome, and the hidden state is recorded in activity.advShow.
 * ProgressHideClickListener restores the view.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class ProgressDragTouchListener implements View.OnTouchListener {
    final ReceivingDataActivity activity;
    float downY;
    float lastY;

    ProgressDragTouchListener(final ReceivingDataActivity activity) {
        this.activity = activity;
        this.downY = 0.0F;
        this.lastY = 0.0F;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downY = event.getRawY();
                // The view's bottom coordinate is saved at press time and later used as the upward
                // offset that lifts the view's bottom edge to the parent's top.
                this.activity.bottom = this.activity.progressview.getBottom();
                this.lastY = this.downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Downward moves are ignored. An upward move shifts the view by the finger's
                // offset: a press at raw Y 800 and a finger now at 650 give a translation of -150.
                if (event.getRawY() > this.downY) {
                    break;
                } else {
                    this.activity.progressview.setTranslationY(event.getRawY() - this.lastY);
                    break;
                }
            case MotionEvent.ACTION_UP:
                if (event.getRawY() >= this.downY) {
                    break;
                }
                // A drag of more than 300 pixels upward hides the view and returns false; a
                // shorter upward drag snaps it back to 0.
                if (this.downY - event.getRawY() > 300.0F) {
                    this.activity.progressview.setTranslationY(-this.activity.bottom);
                    this.activity.advShow = true;
                    result = false;
                    break;
                } else {
                    this.activity.progressview.setTranslationY(0.0F);
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
                this.activity.progressview.setTranslationY(0.0F);
        }
        return result;
    }
}
