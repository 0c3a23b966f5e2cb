/*
 * Shows tap feedback once a press on a list row has lasted long enough. While the touch mode is
 * still 0 it moves to 1, marks the row and list pressed, places the selector on the row and, for a
 * long-clickable list, starts the selector transition and posts a LongPressTask after the
 * long-press timeout. It shares motionPosition, the touch mode and the reusable scrollRunnable
 * with the list and LongPressTask.
 */
package com.cloud.android.netdisk.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Runnable used to set the press feed back state.
 */
final class PressDownRunnable implements Runnable {
	
	final BaseListView listView;
	
	PressDownRunnable(BaseListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void run() {
        // only while the touch is still down
        if (listView.getTouchMode() == 0) {
            listView.setTouchMode(1);
            final View child = listView.getChildAt(
            		listView.motionPosition- listView.getFirstVisiblePosition());
            // Rows with focusable children get no press feedback here, and the touch mode stays 1.
            if (child != null && !child.hasFocusable()) {
            	listView.setLayoutMode(0);
                // If the data changed, the row may no longer match motionPosition, so feedback is
                // skipped and the mode becomes 2.
                if (!listView.isDataChanged()) {
                    child.setPressed(true);
                    listView.setPressed(true);
                    listView.layoutChildren();
                    listView.updateSelectorPosition(listView.motionPosition, child);
                    listView.refreshDrawableState();
                    
                    final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                    final boolean longClickable = listView.isLongClickable();
                    
                    // Transition
                    if (listView.getSelector() != null) {
                        Drawable d = listView.getSelector().getCurrent();
                        if (d != null && d instanceof TransitionDrawable) {
                            if (longClickable) {
                            	// fade towards the long press state over the long press timeout
                                ((TransitionDrawable) d).startTransition(longPressTimeout);
                            } else {
                                ((TransitionDrawable) d).resetTransition();
                            }
                        }
                    }

                    // schedule the long press check
                    if (longClickable) {
                        // One LongPressTask is created on first need and reused; recording the
                        // attach count before posting lets the task tell that the list was
                        // detached and re-attached while it waited.
                        if (listView.scrollRunnable == null) {
                        	listView.scrollRunnable = new LongPressTask(listView);
                        }
                        listView.scrollRunnable.recordAttachCount();
                        listView.postDelayed(listView.scrollRunnable, longPressTimeout);
                    } else {
                    	listView.setTouchMode(2);
                    }
                } else {
                	listView.setTouchMode(2);
                }
            }
        }
    }
	
	
}
