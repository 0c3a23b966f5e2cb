/*
 * Runs one tick of a countdown on the resend dialog's positive button. Each tick reposts
 * countdownRunnable a second later. When the counter reaches 0, it restores the button and
 * triggers the resend itself.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;

class ResendCountdownTask2 implements Runnable {
    final TransferActivity activity;

    ResendCountdownTask2(TransferActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Log.e("ResentTAG", "[Resend][Count]" + TransferActivity.countdownSeconds);
        // At 0 the pending callback is removed and onResendClick runs, so the resend fires without
        // a press.
        if (TransferActivity.countdownSeconds == 0) {
            this.activity.resendDialog.getButton(-1).setEnabled(true);
            this.activity.resendDialog.getButton(-1).setText(TransferActivity.countdownMessage);
            this.activity.resendDialog.getButton(-1).setTextColor(this.activity.resendDialog.getButton(-2).getCurrentTextColor());
            this.activity.uiHandler.removeCallbacks(this.activity.countdownRunnable);
            this.activity.onResendClick();
            return;
        }
        this.activity.resendDialog.getButton(-1).setText(TransferActivity.countdownMessage + "(" + TransferActivity.countdownSeconds-- + "S)");
        // Unlike the erase countdown, the button stays enabled while counting. The label shows the
        // value before the decrement.
        this.activity.resendDialog.getButton(-1).setEnabled(true);
        this.activity.uiHandler.postDelayed(this.activity.countdownRunnable, 1000);
    }
}
