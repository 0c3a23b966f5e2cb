/*
 * Dialog cancel handler that does nothing; the RestoreDataOnlyActivity it stores is never read.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class RestoreDataOnlyCancelListener implements DialogInterface.OnCancelListener {
    final RestoreDataOnlyActivity activity;

    RestoreDataOnlyCancelListener(final RestoreDataOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }
}
