/*
 * When clicked, this dialog button handler resumes every listed task whose status is 1 to 4 by its
 * download URL, saves each one's transfer record, and then dismisses the activity's dialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class PendingTasksClickListener implements
        DialogInterface.OnClickListener {
    final PreDownLoadActiviry activity;

    PendingTasksClickListener(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    @Override
    public void onClick(DialogInterface dialogInterface,
            int which) {

        if (activity.items != null && activity.items.size() > 0) {
            int numitems = activity.items.size();
            for (int itemIndex = 0; itemIndex < numitems; itemIndex++) {
                DownloadTask dtask = (DownloadTask) activity.items
                        .get(itemIndex);
                // Tasks outside 1 to 4 are left alone, so with statuses 0, 2 and 6 only the middle
                // task is resumed and saved.
                if (dtask.status > 0 && dtask.status <= 4) {
                    org.zendezo.core.DownloadControl
                            .resume(dtask.downloadUrl);
                    activity.saveTransferRecord(dtask);
                }
            }
        }
        // Dismissal runs even when items is null or empty.
        activity.dialog.dismiss();
    }
}
