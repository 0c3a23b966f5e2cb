/*
 * Cancelling the list dialog ends ReceiveDataActivity through finishWithReason with the reason
 * showListViewDialog and true, the same call VersionMismatchClickListener makes with its own
 * reason.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : ShowListDialogCancelListener.java
 */
class ShowListDialogCancelListener implements DialogInterface.OnCancelListener {
    private final ReceiveDataActivity activity;

    ShowListDialogCancelListener(ReceiveDataActivity act) {
        activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finishWithReason("showListViewDialog",
                true);
    }
    
}
