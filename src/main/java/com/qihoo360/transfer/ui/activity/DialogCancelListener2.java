/*
 * On dialog cancel, marks the activity's connectionChecker as cancelled and does nothing else.
 * Unlike the button listeners, it neither dismisses failDialog nor exits.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * dialog的 cancel事件
 */
class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    final ReceiveDataActivity activity;

    DialogCancelListener2(final ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.connectionChecker.setCancelled(true);
    }
}
