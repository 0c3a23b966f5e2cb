/*
 * Acts only when the type from ChangeUtils.getNetworkType differs from the activity's stored
 * networkType, then stores the new value. On Wi-Fi it passes active items to markAppDone and
 * pauses all downloads; on mobile it shows the Wi-Fi dialog; with no network it shows the
 * no-network dialog.
 */
package com.qihoo360.transfer.change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver2
  extends BroadcastReceiver
{
  final ChangeRecommendDownLoadActivity activity;
  
  NetworkChangeReceiver2(ChangeRecommendDownLoadActivity paramChangeRecommendDownLoadActivity)
  {
    this.activity = paramChangeRecommendDownLoadActivity;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    int i = ChangeUtils.getNetworkType(this.activity.getApplicationContext());
    if (i != this.activity.networkType)
    {
      if (i == 1)
      {
        int j = this.activity.apps == null ? 0 : this.activity.apps.size();
        for (int k = 0; k < j; k++)
        {
          DownloadItem localDownloadItem = (DownloadItem)this.activity.apps.get(k);
          if ((localDownloadItem.state == 1) && ((localDownloadItem.stage == 20) || (localDownloadItem.stage == 10) || (localDownloadItem.stage == 60)))
          {
            // State 2 is set only for the markAppDone call and restored to 1 right after, so the
            // item stays in state 1 in the list.
            localDownloadItem.state = 2;
            this.activity.controller.markAppDone(localDownloadItem);
            localDownloadItem.state = 1;
          }
        }
        this.activity.controller.pauseAllDownloads();
      }
      else if (i == 0)
      {
        this.activity.showWifiDialog();
      }
      else
      {
        this.activity.showNoNetworkDialog();
      }
      this.activity.networkType = i;
    }
  }
}
