/*
 * Dialog cancel handler that does nothing; the RestoreContactProcessActivity it stores is never
 * read.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class RestoreContactCancelListener implements DialogInterface.OnCancelListener {
    final RestoreContactProcessActivity activity;

    RestoreContactCancelListener(final RestoreContactProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }
}
