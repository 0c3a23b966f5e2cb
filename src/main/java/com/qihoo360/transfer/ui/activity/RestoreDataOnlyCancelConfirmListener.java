/*
 * Confirm handler for cancelling a data-only restore. It cancels restoreHelper when one is set,
 * then always calls startFinishActivity with the flag true; RestoreDataOnlyHandler passes false
 * after a normal end.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class RestoreDataOnlyCancelConfirmListener implements DialogInterface.OnClickListener {
    final RestoreDataOnlyActivity activity;

    RestoreDataOnlyCancelConfirmListener(final RestoreDataOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (this.activity.restoreHelper != null) {
            this.activity.restoreHelper.cancel();
        }
        this.activity.startFinishActivity("MSG_RECORVE_END", true);
    }
}
