/*
 * On dialog cancel, such as a back press, this dismisses the activity's shared dialog field rather
 * than the interface passed in.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final PreDownLoadActiviry activity;

    DialogCancelListener(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.dialog.dismiss();
    }
}
