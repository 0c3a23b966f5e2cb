/*
 * When clicked, this dialog button handler asks the download library to resume the task by its
 * download URL, then saves the task's transfer record; it does not dismiss any dialog itself.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class DeleteTaskClickListener implements
        DialogInterface.OnClickListener {
    final PreDownLoadActiviry activity;
    final DownloadTask task;

    DeleteTaskClickListener(PreDownLoadActiviry activiry, DownloadTask activityTask) {
        activity = activiry;
        task = activityTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface,
            int which) {
        org.zendezo.core.DownloadControl.resume(task.downloadUrl);
        activity.saveTransferRecord(task);
    }
}
