/*
 * Dialog button that starts one item's download with choice 1. The choice is written to the item
 * and through updateItemState, the controller starts the download and sets the item's status under
 * the "bibei" page, and emptyIcon is made visible.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;
import android.view.View;

/**
 * 下载dialog选项二
 *
 */
class EnableAutoDownLoadListener implements DialogInterface.OnClickListener{
    final ChangePrerequisitesDownLoadActivity activity;
    final DownloadItem item;

    EnableAutoDownLoadListener(ChangePrerequisitesDownLoadActivity activity,DownloadItem item) {
        this.activity = activity;
        this.item = item;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismiss();
        item.choice = 1;
        activity.updateItemState(item.itemId, item.state, item.stage, 1);
        activity.controller.startDownApp(item);
        activity.controller.setPageStatus("bibei",item.itemId);
        activity.emptyIcon.setVisibility(View.VISIBLE);
    }

}
