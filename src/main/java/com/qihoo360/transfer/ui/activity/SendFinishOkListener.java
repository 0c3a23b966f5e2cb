/*
 * Dialog button that resends at once and finishes SendFinishActivity, the two steps the countdown
 * takes when it reaches zero.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class SendFinishOkListener implements android.content.DialogInterface.OnClickListener {
    final SendFinishActivity activity;
    SendFinishOkListener(SendFinishActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.resend();
        activity.finish();
    }
}
