/*
 * Finishes the UpdateActivity when its update dialog is cancelled, so the screen doesn't stay open
 * with no dialog.
 */
package com.qihoo360.transfer.update;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnCancelListener {
    final UpdateActivity activity;

    CancelClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
