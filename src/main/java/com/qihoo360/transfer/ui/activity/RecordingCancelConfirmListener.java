/*
 * Confirm handler for cancelling recovery. It cancels recoverManager when one exists, then always
 * moves to the finish screen with the flag true; RecordingDataHandler passes false on a normal
 * end.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class RecordingCancelConfirmListener implements DialogInterface.OnClickListener {
    final RecoringDataActivity activity;

    RecordingCancelConfirmListener(final RecoringDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (this.activity.recoverManager != null) {
            this.activity.recoverManager.cancel();
        }
        this.activity.gotoFinish("MSG_RECORVE_END", true);
    }
}
