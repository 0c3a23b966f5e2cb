/*
 * Cancel listener holding the download-center activity; onCancel is empty, so cancelling the
 * dialog triggers nothing here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class DownLoadCenterNoOpCancelListener implements DialogInterface.OnCancelListener {
    final DownLoadCenterAcitivity activity;

    DownLoadCenterNoOpCancelListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
