/*
 * Dialog click listener tied to a DownLoadCenterAcitivity; onClick does nothing with the dialog,
 * the button index or the stored activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class DownLoadCenterNoopListener implements android.content.DialogInterface.OnClickListener {
    final DownLoadCenterAcitivity activity;
    DownLoadCenterNoopListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
