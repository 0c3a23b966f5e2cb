/*
 * Any button press dismisses ReceiveSoftActivity.alertDialog, the dialog held in that field when
 * the click arrives, not necessarily the one reporting the click.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : DismissDialogClickListener.java
 */
class DismissDialogClickListener implements DialogInterface.OnClickListener {

    private final ReceiveSoftActivity activity;

    DismissDialogClickListener(ReceiveSoftActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
    }
}
