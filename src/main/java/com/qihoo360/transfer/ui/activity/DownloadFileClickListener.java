/*
 * On any button press, queues the item's downloadFile with ReceiveSoftActivity, records the item
 * and position in the database, then shows the download-start toast; unlike
 * DownloadConfirmClickListener it does both steps unconditionally and never uses altDownloadFile.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.AppItem;

/**
 * @file : DownloadFileClickListener.java
 */
class DownloadFileClickListener implements DialogInterface.OnClickListener {
    private final ReceiveSoftActivity activity;
    private final AppItem item;
    private final int position;

    DownloadFileClickListener(ReceiveSoftActivity act, AppItem itm, int pos) {
        activity = act;
        item = itm;
        position = pos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.addDownFile(item.downloadFile);
        activity.saveDownLoadFileToDB(item, position);
        Toast.makeText(activity, activity.getString(R.string.qihu_clone_appstore_startdown), Toast.LENGTH_SHORT).show();
    }

}
