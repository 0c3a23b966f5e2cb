/*
 * Navigation bar handler for the restore history screen. The left button calls showExitDialog only
 * when the list has items. The right button finishes the activity with a slide-in-left,
 * slide-out-right transition.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.NavigationBarListener;

class RestoreHistoryContactBarListener implements NavigationBarListener {
    final RestoreHistoryContactActivity activity;

    RestoreHistoryContactBarListener(final RestoreHistoryContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        if (this.activity.listView.getItemCount() > 0) {
            this.activity.showExitDialog();
        }
    }

    @Override
    public void onRightClick() {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
