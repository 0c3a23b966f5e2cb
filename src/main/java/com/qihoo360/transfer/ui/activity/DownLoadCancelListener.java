/*
 * Cancel listener for a download-center dialog whose empty body adds no work to the cancel.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class DownLoadCancelListener implements DialogInterface.OnCancelListener {
    final DownLoadCenterAcitivity activity;

    DownLoadCancelListener(final DownLoadCenterAcitivity activity__) {
        this.activity = activity__;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
    }
}
