/*
 * On a button press, passes each item in state 1 at stage 10, 20 or 60 to markAppDone, then pauses
 * every download and dismisses the activity's dialog.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class PauseAllClickListener
  implements DialogInterface.OnClickListener
{
  final ChangeRecommendDownLoadActivity activity;
  
  PauseAllClickListener(ChangeRecommendDownLoadActivity paramChangeRecommendDownLoadActivity)
  {
    this.activity = paramChangeRecommendDownLoadActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    int i = this.activity.apps == null ? 0 : this.activity.apps.size();
    for (int j = 0; j < i; j++)
    {
      DownloadItem localDownloadItem = (DownloadItem)this.activity.apps.get(j);
      if ((localDownloadItem.state == 1) && ((localDownloadItem.stage == 20) || (localDownloadItem.stage == 10) || (localDownloadItem.stage == 60)))
      {
        // Only markAppDone sees the temporary state 2; the item is back in state 1 before the next
        // one is checked.
        localDownloadItem.state = 2;
        this.activity.controller.markAppDone(localDownloadItem);
        localDownloadItem.state = 1;
      }
    }
    this.activity.controller.pauseAllDownloads();
    this.activity.dialog.dismiss();
  }
}
