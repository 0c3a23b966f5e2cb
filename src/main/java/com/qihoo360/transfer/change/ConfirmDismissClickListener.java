/*
 * On any button press of its dialog, dismisses whatever dialog the activity's dialog field holds
 * at that moment; the button index is ignored.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class ConfirmDismissClickListener
  implements DialogInterface.OnClickListener
{
  final ChangeRecommendDownLoadActivity activity;
  
  ConfirmDismissClickListener(ChangeRecommendDownLoadActivity paramChangeRecommendDownLoadActivity)
  {
    this.activity = paramChangeRecommendDownLoadActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.dialog.dismiss();
  }
}
