/*
 * Confirm handler for failDialog: it reports the confirmation to the activity, closes the dialog,
 * stops the connectionChecker, then leaves the receive flow through exitReceive(false).
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

/**
 * 确定按钮
 */
class DialogConfirmListener implements View.OnClickListener {
    final ReceiveDataActivity activity;

    DialogConfirmListener(final ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onExitConfirmed();
        activity.failDialog.dismiss();
        activity.connectionChecker.setCancelled(true);
        activity.exitReceive(false);
    }
}
