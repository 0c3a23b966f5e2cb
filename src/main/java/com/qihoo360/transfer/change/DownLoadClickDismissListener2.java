/*
 * Button listener that closes activity.dialog whichever button was pressed, without starting,
 * stopping or changing any download or list state.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

/**
 *取消对话框
 *
 */
class DownLoadClickDismissListener2 implements DialogInterface.OnClickListener{
    final ChangePrerequisitesDownLoadActivity activity;
    DownLoadClickDismissListener2(ChangePrerequisitesDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismiss();
    }

}
