/*
 * A second cancel listener for the download activity's dialog. It only dismisses activity.dialog
 * and changes no download state.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class DownLoadCancelDismissListener2 implements DialogInterface.OnCancelListener{
    final ChangePrerequisitesDownLoadActivity activity;
    DownLoadCancelDismissListener2(ChangePrerequisitesDownLoadActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dialog.dismiss();

    }

}
