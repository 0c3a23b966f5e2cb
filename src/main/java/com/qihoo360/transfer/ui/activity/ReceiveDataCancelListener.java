/*
 * Cancel listener for a ReceiveDataActivity dialog; onCancel is empty, so, unlike
 * ShowListDialogCancelListener, cancelling does not finish the activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : ReceiveDataCancelListener.java
 */
class ReceiveDataCancelListener implements DialogInterface.OnCancelListener {
    /**
     * 外部对象
     */
    private final ReceiveDataActivity activity;

    ReceiveDataCancelListener(ReceiveDataActivity act) {
        activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

}
