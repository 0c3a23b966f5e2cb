/*
 * Dialog cancel listener bound to the download-center activity; onCancel has an empty body, so
 * cancelling leaves the activity untouched.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class DownLoadCenterDismissCancelListener implements DialogInterface.OnCancelListener {
    final DownLoadCenterAcitivity activity;

    DownLoadCenterDismissCancelListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
