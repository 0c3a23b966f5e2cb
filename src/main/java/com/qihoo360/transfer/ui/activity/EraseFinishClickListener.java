package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.cloneit.TransferApplication;

class EraseFinishClickListener
        implements DialogInterface.OnClickListener
{

    final EraseActivity activity;
    final boolean finishOnClose;

    EraseFinishClickListener(EraseActivity paramEraseActivity, boolean paramBoolean)
    {
        this.activity = paramEraseActivity;
        this.finishOnClose = paramBoolean;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // Always cancels the erase and resets transfer state. The activity finishes only when
        // finishOnClose is set, with TransferEraseActivity.isErase raised first.
        this.activity.cancelDeleteTask();
        TransferApplication.getInstance().startLoading();
        if (this.finishOnClose)
        {
            TransferEraseActivity.isErase = true;
            this.activity.finish();
            this.activity.overridePendingTransition(2131034121, 2131034124);
        }
    }
}
