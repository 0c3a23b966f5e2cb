package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.cloneit.TransferApplication;

class EraseResumeClickListener
  implements DialogInterface.OnClickListener
{
  final EraseActivity activity;

  EraseResumeClickListener(EraseActivity paramEraseActivity)
  {
    this.activity = paramEraseActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The eraser is reset before restarting on the same eraseTargets. eraseState becomes 2 only
    // after updateViews has run.
    TransferApplication.getInstance().startTime = Long.valueOf(200000L);
    this.activity.eraser.reset();
    this.activity.startErase(this.activity.eraseTargets);
    this.activity.updateViews();
    this.activity.eraseState = 2;
  }
}
