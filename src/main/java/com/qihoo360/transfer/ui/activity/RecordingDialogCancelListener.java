/*
 * Dialog cancel handler that does nothing; the RecoringDataActivity it stores is never read.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class RecordingDialogCancelListener implements DialogInterface.OnCancelListener {
    final RecoringDataActivity activity;

    RecordingDialogCancelListener(final RecoringDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }
}
