/*
 * Cancel listener for a dialog in RestoreHistoryContactActivity; onCancel ignores the event and
 * touches neither the dialog nor the stored activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class RestoreHistoryCancelListener implements android.content.DialogInterface.OnCancelListener {
    final RestoreHistoryContactActivity activity;
    RestoreHistoryCancelListener(RestoreHistoryContactActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
