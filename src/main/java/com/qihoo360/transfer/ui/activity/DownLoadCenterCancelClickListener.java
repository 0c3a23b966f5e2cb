/*
 * Dialog click listener that, on any button press, asks the download-center activity it was built
 * with to remove its completed tasks.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class DownLoadCenterCancelClickListener implements DialogInterface.OnClickListener {
    final DownLoadCenterAcitivity activity;

    DownLoadCenterCancelClickListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeCompletedTasks();
    }
}
