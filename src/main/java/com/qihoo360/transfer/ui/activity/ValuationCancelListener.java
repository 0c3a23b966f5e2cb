/*
 * Cancel listener for a phone-valuation dialog with an empty onCancel, so a cancel starts no
 * further work on that screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class ValuationCancelListener implements DialogInterface.OnCancelListener {
    final TransferPhoneValuationActivity activity;

    ValuationCancelListener(TransferPhoneValuationActivity transferPhoneValuationActivity) {
        this.activity = transferPhoneValuationActivity;
    }

    public void onCancel(DialogInterface dialog) {
    }
}
