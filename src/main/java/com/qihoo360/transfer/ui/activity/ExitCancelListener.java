package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Declining the exit prompt only closes it; receiving goes on.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {

    private final ReceiveDataActivity activity;

    ExitCancelListener(ReceiveDataActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
