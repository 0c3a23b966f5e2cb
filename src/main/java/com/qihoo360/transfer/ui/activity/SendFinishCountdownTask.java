/*
 * Once-a-second tick for the resend dialog. While resendCount is positive it shows the seconds
 * left on the positive button and reposts itself; at 0 it resets the button, resends and finishes;
 * at -1 it shows the stop dialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;

class SendFinishCountdownTask implements Runnable {
    final SendFinishActivity activity;
    SendFinishCountdownTask(SendFinishActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        Log.e("ResentTAG", "[Resend][Count]" + SendFinishActivity.resendCount);
        if (SendFinishActivity.resendCount == -1) {
            activity.showStopDialog();
        } else if (SendFinishActivity.resendCount == 0) {
            // At zero the button gets the plain label and the negative button's text color before
            // resend runs and the activity finishes.
            activity.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                    true);
            activity.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(
                    SendFinishActivity.stopLabel);
            activity.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    activity.confirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .getCurrentTextColor());
            activity.resend();
            activity.finish();
        } else {
            // The post-decrement shows the count before lowering it: starting at 3, the labels
            // read 3S, 2S and 1S, then the fourth tick sees 0 and resends.
            activity.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(
                    SendFinishActivity.stopLabel + "(" + (SendFinishActivity.resendCount--) + "S" + ")");
            activity.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                    true);
            activity.handler.postDelayed(activity.countdownTask, 1000L);
        }
    }
}
