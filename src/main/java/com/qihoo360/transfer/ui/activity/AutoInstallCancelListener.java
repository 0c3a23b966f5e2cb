/*
 * Cancel listener whose onCancel does nothing, so cancelling a dialog it is attached to leaves
 * ReceiveSoftActivity state unchanged and runs no further action.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : AutoInstallCancelListener.java
 */
class AutoInstallCancelListener implements DialogInterface.OnCancelListener {
    @SuppressWarnings("UnusedDeclaration")
    private final ReceiveSoftActivity activity;

    AutoInstallCancelListener(ReceiveSoftActivity act) {
        activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
