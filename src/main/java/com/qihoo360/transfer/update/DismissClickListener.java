/*
 * Handles the dialog's cancel button: it dismisses the update dialog and finishes UpdateActivity
 * without downloading.
 */
package com.qihoo360.transfer.update;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    DismissClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog.dismiss();
        activity.finish();
    }
}
