/*
 * Dialog button that starts downloading one item with choice 0. It records the choice on the item
 * and through updateItemState, hands the item to the controller to download, marks its status
 * under the "bibei" page and makes emptyIcon visible.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;
import android.view.View;

/**
 * 下载dialog选项一
 *
 */
class DisableAutoDownLoadListener implements DialogInterface.OnClickListener{
    final ChangePrerequisitesDownLoadActivity activity;
    final DownloadItem item;

    DisableAutoDownLoadListener(ChangePrerequisitesDownLoadActivity activity,DownloadItem item) {
        this.activity = activity;
        this.item = item;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismiss();
        item.choice = 0;
        activity.updateItemState(item.itemId, item.state, item.stage, 0);
        activity.controller.startDownApp(item);
        activity.controller.setPageStatus("bibei",item.itemId);
        activity.emptyIcon.setVisibility(View.VISIBLE);
    }

}
