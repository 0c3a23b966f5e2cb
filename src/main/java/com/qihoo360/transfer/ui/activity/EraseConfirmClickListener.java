/*
 * On confirm it stops the wipe task, calls TransferApplication.startLoading before and after
 * raising TransferEraseActivity.isErase, then finishes EraseActivity, so the flag is already true
 * when the activity closes.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.cloneit.TransferApplication;

class EraseConfirmClickListener
        implements DialogInterface.OnClickListener
{
    final EraseActivity activity;

    EraseConfirmClickListener(EraseActivity paramEraseActivity)
    {
        this.activity = paramEraseActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.activity.cancelWipeTask();
        TransferApplication.getInstance().startLoading();
        TransferEraseActivity.isErase = true;
        TransferApplication.getInstance().startLoading();
        this.activity.finish();
    }
}
