/*
 * Click handler that starts the install-my-app flow, closes the waiting dialog, marks its popup
 * shown and hides the hint view, in that order.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

class SendDataStopClickListener implements android.view.View.OnClickListener {
    final SendDataActivity activity;
    SendDataStopClickListener(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.gotoInstallMyApp();
        activity.waitingDialog.dismiss();
        activity.waitingPopup.setShown(true);
        activity.showHintView(false);
    }
}
