package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import org.zendezo.core.DownloadControl;

class DeleteFileClickListener implements DialogInterface.OnClickListener {
    final int index;
    final String path;
    final DownLoadCenterAcitivity activity;

    DeleteFileClickListener(DownLoadCenterAcitivity acitivity, String path, int index) {
        this.activity = acitivity;
        this.path = path;
        this.index = index;
    }

    /**
     * The index was fixed when this listener was built. Status 4 is posted after
     * DownloadControl.resume runs on the path.
     */
    public void onClick(DialogInterface dialog, int which) {
        DownloadControl.resume(this.path);
        this.activity.postMessage(1001, this.index, 4);
    }
}
