/*
 * Closes failDialog, cancels the connectionChecker and exits with exitReceive(false), the same
 * steps as DialogConfirmListener without the onExitConfirmed call.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

/**
 * 关闭dialog
 */
class DialogDismissListener implements View.OnClickListener {
    final ReceiveDataActivity activity;

    DialogDismissListener(final ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.failDialog.dismiss();
        activity.connectionChecker.setCancelled(true);
        activity.exitReceive(false);
    }
}
