/*
 * Button listener for a dialog in RestoreHistoryContactActivity; onClick ignores both the dialog
 * and the button index and changes no state.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class RestoreHistoryNoopClickListener implements android.content.DialogInterface.OnClickListener {
    final RestoreHistoryContactActivity activity;
    RestoreHistoryNoopClickListener(RestoreHistoryContactActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
