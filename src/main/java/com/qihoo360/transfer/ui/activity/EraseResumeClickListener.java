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
    // The percent is reset before the wipe starts. mode becomes 2 (MODE_WIPING) only
    // after updateViews has run.
    TransferApplication.getInstance().startTime = Long.valueOf(200000L);
    this.activity.resetPercent();
    this.activity.startWipeTask();
    this.activity.updateViews();
    this.activity.mode = 2;
  }
}
