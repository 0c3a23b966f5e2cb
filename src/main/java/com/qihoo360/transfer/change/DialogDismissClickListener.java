/*
 * Button listener that only dismisses the activity's current dialog field, whichever button was
 * pressed; no download or list state is touched.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class DialogDismissClickListener
  implements DialogInterface.OnClickListener
{
  final ChangeRecommendDownLoadActivity activity;
  
  DialogDismissClickListener(ChangeRecommendDownLoadActivity paramChangeRecommendDownLoadActivity)
  {
    this.activity = paramChangeRecommendDownLoadActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.dialog.dismiss();
  }
}
