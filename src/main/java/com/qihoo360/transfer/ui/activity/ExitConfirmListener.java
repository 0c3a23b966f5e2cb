package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * Confirming the exit prompt stops receiving and leaves the screen, dropping the connection.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {

    private final ReceiveDataActivity activity;

    ExitConfirmListener(ReceiveDataActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.active = false;
        activity.finishWithReason("exitConfirmedByUser", true);
    }

}
