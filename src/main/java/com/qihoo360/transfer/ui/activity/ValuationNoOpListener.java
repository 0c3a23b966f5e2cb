/*
 * Button listener for a phone-valuation dialog whose onClick is empty, so a press performs no
 * action in this code.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class ValuationNoOpListener implements DialogInterface.OnClickListener {
    final TransferPhoneValuationActivity activity;

    ValuationNoOpListener(TransferPhoneValuationActivity transferPhoneValuationActivity) {
        this.activity = transferPhoneValuationActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
