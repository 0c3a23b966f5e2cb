/*
 * On cancel, dismisses ReceiveSoftActivity.alertDialog, the dialog currently stored in that field,
 * whichever dialog reported the cancel; it behaves like DismissDialogCancelListener.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : ReceiveSoftDialogCancelListener.java
 */
class ReceiveSoftDialogCancelListener implements DialogInterface.OnCancelListener {

    private final ReceiveSoftActivity activity;

    ReceiveSoftDialogCancelListener(ReceiveSoftActivity act) {
        activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.alertDialog.dismiss();
    }
}
