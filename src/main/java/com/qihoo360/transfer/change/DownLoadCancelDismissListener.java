/*
 * Cancel listener for the download activity's dialog. Cancelling only dismisses the shared
 * activity.dialog and leaves every item and list untouched.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

/**
 * 取消对话框
 *
 */
class DownLoadCancelDismissListener implements DialogInterface.OnCancelListener{
    final ChangePrerequisitesDownLoadActivity activity;
    DownLoadCancelDismissListener(ChangePrerequisitesDownLoadActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dialog.dismiss();
    }


}
