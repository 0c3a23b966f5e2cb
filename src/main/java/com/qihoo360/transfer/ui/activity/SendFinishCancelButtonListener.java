/*
 * Dialog button that stops the resend countdown by removing countdownTask from
 * SendFinishActivity's handler, so no later tick or automatic resend runs.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class SendFinishCancelButtonListener implements android.content.DialogInterface.OnClickListener {
    final SendFinishActivity activity;
    SendFinishCancelButtonListener(SendFinishActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.handler.removeCallbacks(activity.countdownTask);
    }
}
