/*
 * Drag handler that lets the user pull the progress view upward. Moves follow the finger, and on
 * release the view either shifts fully up to reveal the advert panel or springs back to 0.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class AdvDragTouchListener implements View.OnTouchListener {
    final SendingDataActivity activity;
    float downY;
    float startY;

    AdvDragTouchListener(final SendingDataActivity activity__) {
        this.activity = activity__;
        downY = 0;
        startY = 0;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        switch (arg1.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = arg1.getRawY();
                this.activity.bottom = this.activity.progressview.getBottom();
                startY = downY;
                break;
            case MotionEvent.ACTION_UP:
                if (arg1.getRawY() >= downY)
                    return true;
                // A release more than 300 pixels above the press point counts as a full swipe. For
                // example, a press at 900 and a release at 550 is 350 pixels up, so the view
                // shifts up by its bottom edge; a 200-pixel lift snaps it back instead.
                if (downY - arg1.getRawY() > 300) {
                    this.activity.progressview.setTranslationY(-this.activity.bottom);
                    this.activity.advShow = true;
                } else {
                    this.activity.progressview.setTranslationY(0);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only moves at or above the press point translate the view, so dragging below it
                // leaves the view at its last offset.
                if (arg1.getRawY() <= downY)
                    this.activity.progressview.setTranslationY(arg1.getRawY() - startY);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.activity.progressview.setTranslationY(0);
                break;
            default:
                break;
        }
        return true;
    }
}
