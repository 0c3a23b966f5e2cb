/*
 * Handles a dialog button for the download activity. It dismisses the activity's shared dialog,
 * creates readyList if it does not exist yet, and empties it, so afterwards readyList holds no
 * queued items.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * dialog选项二监听器
 *
 */
class ClearSelectionListener implements DialogInterface.OnClickListener{
    final ChangePrerequisitesDownLoadActivity activity;
    ClearSelectionListener(ChangePrerequisitesDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismiss();
        int len = activity.mainList.size();
        // readyList is created lazily here, so the clear below never runs on a null list.
        if (activity.readyList == null) {
            activity.readyList = new ArrayList<DownloadItem>();
        }
        activity.readyList.clear();
        DownloadItem item;
        for (int i = 0; i < len; i++) {
            item = activity.mainList.get(i);
            if (item.state != 1 || !item.needsDownload()) {
                continue;
            }
        }

    }

}
