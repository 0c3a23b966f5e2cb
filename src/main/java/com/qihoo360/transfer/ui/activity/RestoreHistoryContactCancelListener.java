/*
 * Dialog cancel handler that does nothing; the RestoreHistoryContactActivity it stores is never
 * read.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class RestoreHistoryContactCancelListener implements DialogInterface.OnCancelListener {
    final RestoreHistoryContactActivity activity;

    RestoreHistoryContactCancelListener(final RestoreHistoryContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }
}
