/*
 * Dialog button handler whose click does nothing; the RestoreDataOnlyActivity it stores is never
 * read.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class RestoreDataOnlyNoopClickListener implements DialogInterface.OnClickListener {
    final RestoreDataOnlyActivity activity;

    RestoreDataOnlyNoopClickListener(final RestoreDataOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
