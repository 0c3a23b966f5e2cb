/*
 * Cancel listener that only dismisses the activity's current dialog field; it changes no download
 * state and ignores the DialogInterface it receives.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class DialogDismissCancelListener
  implements DialogInterface.OnCancelListener
{
  final ChangeRecommendDownLoadActivity activity;
  
  DialogDismissCancelListener(ChangeRecommendDownLoadActivity paramChangeRecommendDownLoadActivity)
  {
    this.activity = paramChangeRecommendDownLoadActivity;
  }
  
  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    this.activity.dialog.dismiss();
  }
}
