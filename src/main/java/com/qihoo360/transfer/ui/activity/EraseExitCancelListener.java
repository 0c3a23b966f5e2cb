/*
 * Cancelling the exit dialog stops the delete task, raises TransferEraseActivity.isErase, calls
 * startLoading and finishes EraseActivity, the same steps EraseExitClickListener runs when its
 * button is pressed.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.cloneit.TransferApplication;

class EraseExitCancelListener
        implements android.content.DialogInterface.OnCancelListener
{
    final EraseActivity activity;

    EraseExitCancelListener(EraseActivity paramEraseActivity)
    {
        this.activity = paramEraseActivity;
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface)
    {
        this.activity.cancelDeleteTask();
        TransferEraseActivity.isErase = true;  
        TransferApplication.getInstance().startLoading();
        this.activity.finish();
    }
}
