/*
 * Button listener that only dismisses the download activity's shared dialog. The button index is
 * ignored, so any button closes it.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

/**
 * 关闭对话框
 *
 */
class DownLoadClickDismissListener implements DialogInterface.OnClickListener{
    final ChangePrerequisitesDownLoadActivity activity;
    DownLoadClickDismissListener(ChangePrerequisitesDownLoadActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismiss();
    }
}
