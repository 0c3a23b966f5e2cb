/*
 * Click listener holding the download-center activity; onClick has an empty body, so no button
 * press triggers any action here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class DownLoadCenterNoOpClickListener implements DialogInterface.OnClickListener {
    final DownLoadCenterAcitivity activity;

    DownLoadCenterNoOpClickListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
