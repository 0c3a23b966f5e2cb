package com.qihoo360.transfer.ui.activity;

import android.view.View;

/**
 * Closes the waiting dialog and marks its popup dismissed before calling showHintView(false).
 */
class SendDataDismissClickListener implements android.view.View.OnClickListener {
    final SendDataActivity activity;
    SendDataDismissClickListener(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.waitingDialog.dismiss();
        activity.waitingPopup.setShown(true);
        activity.showHintView(false);
    }
}
