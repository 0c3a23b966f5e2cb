/*
 * On dialog cancel, dismisses the activity's alertDialog field rather than the dialog passed in,
 * so it acts on whichever dialog that field holds at that moment.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : DismissDialogCancelListener.java
 */
class DismissDialogCancelListener implements DialogInterface.OnCancelListener {

    private final ReceiveSoftActivity activity;

    DismissDialogCancelListener(ReceiveSoftActivity act) {
        activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.alertDialog.dismiss();
    }
}
