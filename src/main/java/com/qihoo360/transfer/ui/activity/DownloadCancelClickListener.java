/*
 * Handles the cancel-side button of a download dialog in ReceiveSoftActivity: for position 4 it
 * still records the item in the database and shows a toast, and in every case it then dismisses
 * the activity's alertDialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.AppItem;

/**
 * @file : DownloadCancelClickListener.java
 */
class DownloadCancelClickListener implements DialogInterface.OnClickListener {

    private final ReceiveSoftActivity activity;
    private final int position;
    private final AppItem item;

    DownloadCancelClickListener(ReceiveSoftActivity act, int pos, AppItem itm) {
        activity = act;
        position = pos;
        item = itm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only position 4 saves the item through saveDownLoadFileToDB; any other position just
        // closes the dialog.
        if (position == 4) {
            activity
                    .saveDownLoadFileToDB(item, position);
            Toast.makeText(
                    activity,
                    activity
                            .getString(R.string.qihu_clone_app_hasbeendownload),
                    Toast.LENGTH_SHORT).show();
        }

        activity.alertDialog.dismiss();
    }
}
