/*
 * Confirm handler that clears the restore history. It calls setButtonsVisible(true, false) on the
 * navigation bar, empties the on-screen list, then clears the stored history through
 * ReceiveDataCenter.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class RestoreHistoryContactConfirmListener implements DialogInterface.OnClickListener {
    final RestoreHistoryContactActivity activity;

    RestoreHistoryContactConfirmListener(final RestoreHistoryContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.navigationBar.setButtonsVisible(true, false);
        this.activity.listView.clearItems();
        com.qihoo360.transfer.send.ReceiveDataCenter.clearHistory(this.activity);
    }
}
