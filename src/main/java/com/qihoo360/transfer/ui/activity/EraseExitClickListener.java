/*
 * Pressing the exit button stops the delete task, sets TransferEraseActivity.isErase, calls
 * TransferApplication.startLoading and finishes EraseActivity; cancelling the dialog does the same
 * through EraseExitCancelListener.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.cloneit.TransferApplication;

class EraseExitClickListener
        implements android.content.DialogInterface.OnClickListener
{

    final EraseActivity activity;

    EraseExitClickListener(EraseActivity paramEraseActivity)
    {
        this.activity = paramEraseActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.activity.cancelDeleteTask();
        TransferEraseActivity.isErase = true;
        TransferApplication.getInstance().startLoading();
        this.activity.finish();
    }
}
