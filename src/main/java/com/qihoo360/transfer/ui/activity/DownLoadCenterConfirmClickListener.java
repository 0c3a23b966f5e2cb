/*
 * Dialog click listener holding the download-center activity; its onClick ignores the dialog and
 * the button and changes nothing.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class DownLoadCenterConfirmClickListener implements DialogInterface.OnClickListener {
    final DownLoadCenterAcitivity activity;

    DownLoadCenterConfirmClickListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
