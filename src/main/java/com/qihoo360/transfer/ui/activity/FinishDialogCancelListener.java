/*
 * Cancel listener for a ReceiveFinishActivity dialog whose onCancel is empty; unlike
 * FinishCancelListener, it leaves any pending resendRunnable on the handler.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : FinishDialogCancelListener.java
 */
class FinishDialogCancelListener implements DialogInterface.OnCancelListener {
    private final ReceiveFinishActivity activity;

    FinishDialogCancelListener(ReceiveFinishActivity act) {
        this.activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
