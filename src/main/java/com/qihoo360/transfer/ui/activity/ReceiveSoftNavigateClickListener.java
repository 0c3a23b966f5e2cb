/*
 * From ReceiveFinishActivity, a button press opens ReceiveSoftActivity, ends the transfer screen
 * through finishTransfer, and applies a custom transition.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * @file : ReceiveSoftNavigateClickListener.java
 */
class ReceiveSoftNavigateClickListener implements DialogInterface.OnClickListener {

    private final ReceiveFinishActivity activity;

    ReceiveSoftNavigateClickListener(ReceiveFinishActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, ReceiveSoftActivity.class);
        activity.startActivity(intent);
        activity.finishTransfer();
        // overridePendingTransition must follow the start and finish calls directly to replace the
        // default animation for this switch.
        activity.overridePendingTransition(2131034123, 2131034122);
    }
}
