/*
 * Cancelling the download dialog still starts the stored item's download with choice 1. The choice
 * is set on the item and through updateItemState, the controller starts the download and marks the
 * item under "bibei", and emptyIcon is left as it is.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

/**
 * 下载dialog取消监听器
 *
 */
class EnableAutoDownLoadCancelListener implements DialogInterface.OnCancelListener{
    final ChangePrerequisitesDownLoadActivity activity;
    final DownloadItem item ;
    EnableAutoDownLoadCancelListener(ChangePrerequisitesDownLoadActivity activity , DownloadItem item) {
        this.activity = activity;
        this.item =item;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dialog.dismiss();
        item.choice = 1;
        activity.updateItemState(item.itemId, item.state, item.stage, 1);
        activity.controller.startDownApp(item);
        activity.controller.setPageStatus("bibei",item.itemId);
    }

}
