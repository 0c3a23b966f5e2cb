/*
 * Ends the press feedback for a tapped row: it clears the list's pending feedback reference, sets
 * touch mode -1 and unpresses the row and list, then runs the click only if the data is unchanged
 * and touches are allowed.
 */
package com.cloud.android.netdisk.view;

import android.view.View;

/**
 * Runnable used to reset the press feed back state.
 */
class PressResetRunnable implements Runnable {
	
	final BaseListView listView;
	final View itemView;
	final DelayedItemClickRunner clickAction;
	
	PressResetRunnable(BaseListView listView, View itemView,
            DelayedItemClickRunner clickAction) {
	    this.listView = listView;
	    this.itemView = itemView;
	    this.clickAction = clickAction;
    }

	@Override
	public void run() {
		listView.pressFeedbackRunnable = null;
        listView.setTouchMode(-1);
        itemView.setPressed(false);
        listView.setPressed(false);
        if (!listView.isDataChanged() && listView.isTouchAllowed()) {
        	clickAction.run();
        }
	}
}
