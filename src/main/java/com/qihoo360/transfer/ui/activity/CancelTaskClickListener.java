/*
 * When clicked, this dialog button handler saves the held task's transfer record through the
 * activity, shows a short cancel-success toast and closes the activity's shared dialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.qihoo360.transfer.R;

class CancelTaskClickListener implements
        DialogInterface.OnClickListener {
    final PreDownLoadActiviry activity;
    final DownloadTask task;

    CancelTaskClickListener(PreDownLoadActiviry activiry, DownloadTask activityTask) {
        activity = activiry;
        task = activityTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.saveTransferRecord(task);
        Toast
                .makeText(activity,
                        activity.getString(R.string.cancel_succ), Toast.LENGTH_SHORT)
                .show();
        // This closes activity.dialog, not the dialogInterface passed in, so it relies on that
        // field holding the dialog that was clicked.
        activity.dialog.dismiss();
    }
}
