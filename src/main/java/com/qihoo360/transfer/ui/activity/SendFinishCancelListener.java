/*
 * Cancelling the dialog also stops the resend countdown: countdownTask is removed from the
 * handler, so no pending tick can resend and finish.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class SendFinishCancelListener implements android.content.DialogInterface.OnCancelListener {
    final SendFinishActivity activity;
    SendFinishCancelListener(SendFinishActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.handler.removeCallbacks(activity.countdownTask);
    }
}
