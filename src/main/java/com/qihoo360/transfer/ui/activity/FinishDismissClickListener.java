/*
 * Any button press on its dialog calls ReceiveFinishActivity.finishTransfer, so which button was
 * pressed does not change the outcome.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : FinishDismissClickListener.java
 */
class FinishDismissClickListener implements DialogInterface.OnClickListener {

    private final ReceiveFinishActivity activity;

    FinishDismissClickListener(ReceiveFinishActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishTransfer();
    }
}
