/*
 * Confirms a download in ReceiveSoftActivity: it optionally records the item, then queues one of
 * the item's files through addDownFile, choosing the file by position.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.AppItem;

/**
 * @file : DownloadConfirmClickListener.java
 */
class DownloadConfirmClickListener implements DialogInterface.OnClickListener {

    private final ReceiveSoftActivity activity;
    private final boolean saveToDb;
    private final AppItem item;
    private final int position;

    DownloadConfirmClickListener(
            ReceiveSoftActivity act,
            boolean save,
            AppItem itm,
            int pos) {
        activity = act;
        saveToDb = save;
        item = itm;
        position = pos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The database write runs only when saveToDb is false; when it is true, only the download
        // below is queued.
        if (!saveToDb)
            activity
                    .saveDownLoadFileToDB(item, position);
        // Position 4 queues altDownloadFile and shows the start toast; any other position queues
        // downloadFile without a toast.
        if (position == 4) {
            activity.addDownFile(item.altDownloadFile);
            Toast.makeText(
                    activity,
                    activity
                            .getString(R.string.qihu_clone_appstore_startdown),
                    Toast.LENGTH_SHORT).show();
        } else {
            activity.addDownFile(item.downloadFile);
        }
    }

}
