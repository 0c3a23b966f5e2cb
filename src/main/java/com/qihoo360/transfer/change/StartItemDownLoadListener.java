/*
 * Dialog button that hands its single stored item to the activity's onItemStarted. The dialog is
 * not dismissed here, and the pressed button index is ignored.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

/**
 * 下载dialog选项监听器
 *
 */
class StartItemDownLoadListener implements DialogInterface.OnClickListener{
    final ChangePrerequisitesDownLoadActivity activity;
    final DownloadItem item;
    StartItemDownLoadListener(ChangePrerequisitesDownLoadActivity activity,DownloadItem item) {
        this.activity = activity;
        this.item = item;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onItemStarted(item);
    }

}
