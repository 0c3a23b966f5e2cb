/*
 * Cancel listener for a SendMainActivity dialog; onCancel ignores the event and changes no state.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class SendMainCancelListener implements android.content.DialogInterface.OnCancelListener {
    final SendMainActivity activity;
    SendMainCancelListener(SendMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
