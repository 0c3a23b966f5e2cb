package com.cloud.android.netdisk.view;

import android.view.View;

/**
 * Posted by PressDownRunnable to run after the long-press timeout; it performs the long press on
 * the row still under the touch unless the list was re-attached or its data changed since the
 * press began.
 */
class LongPressTask extends AttachCountGuard implements Runnable {
	
	final BaseListView listView2;

    LongPressTask(BaseListView listView) {
        super(listView);
		this.listView2 = listView;
	}
	
    @Override
    public void run() {
        final int motionPosition = listView2.motionPosition;
        // Child index is adapter position minus first visible position: position 12 with first
        // visible 9 gives child 3; if that row scrolled off, child is null and nothing happens.
        final View child = listView2.getChildAt(motionPosition - listView2.getFirstVisiblePosition());
        if (child != null) {
            final int longPressPosition = listView2.motionPosition;
            final long longPressId = listView2.getAdapter().getItemId(listView2.motionPosition);

            boolean handled = false;
            if (isAttachCountUnchanged() && !listView2.isDataChanged()) {
                handled = listView2.dispatchLongPress(child, longPressPosition, longPressId);
            }
            // A handled long press ends the gesture with mode -1 and clears the pressed look;
            // otherwise mode 2 is set, as PressDownRunnable does when no long press can apply.
            if (handled) {
            	listView2.setTouchMode(-1);
            	listView2.setPressed(false);
                child.setPressed(false);
            } else {
            	listView2.setTouchMode(2);
            }
        }
    }
}
