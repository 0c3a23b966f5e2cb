package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Cancelling the search help dialog marks the guide as shown, so it does not come back.
 */
class SearchDialogCancelListener implements DialogInterface.OnCancelListener {

    private final ReceiveDataActivity activity;

    SearchDialogCancelListener(ReceiveDataActivity act) {
        activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.searchingDialog != null) {
            activity.searchingDialog.markShown();
        }
    }

}
