/*
 * Dialog button handler whose click does nothing; the RecoringDataActivity it stores is never
 * read.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class RecordingDialogNoopListener implements DialogInterface.OnClickListener {
    final RecoringDataActivity activity;

    RecordingDialogNoopListener(final RecoringDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
