/*
 * Retries network requests that have not succeeded once the connection returns. Update info and
 * flash apps are each requested again only if their flag is false, and each flag is set before its
 * request so repeated events do not send it twice. Connected while the application is
 * uninitialized also reloads the app list. Disconnected removes tj_headView from the list once,
 * tracked by headViewHidden.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.download.net.ConnectionStateListener;
import com.qihoo360.transfer.download.net.DownloadConfig;

public class NetStateChangeListener
  implements ConnectionStateListener
{
  final ReceiveSoftActivity activity;

  public NetStateChangeListener(ReceiveSoftActivity paramReceiveSoftActivity)
  {
    this.activity = paramReceiveSoftActivity;
  }

  @Override
  public void onConnectionChanged(boolean paramBoolean)
  {
    if ((!this.activity.hadNormalData) && (paramBoolean))
    {
      this.activity.hadNormalData = true;
      DownloadConfig.requestUpdateInfo(this.activity.listAppItem, new NetDataCallback(this.activity));
    }
    if ((!this.activity.hadNormalFlashData) && (paramBoolean))
    {
      this.activity.hadNormalFlashData = true;
      DownloadConfig.requestFlashApps(new FlashDataCallback(this.activity));
    }
    if (paramBoolean)
    {
      if (!TransferApplication.initialized)
        this.activity.loadAppList();
    }
    else if (!this.activity.headViewHidden)
    {
      this.activity.xUIMoreReceiveSoftListView.removeHeaderView(this.activity.tj_headView);
      this.activity.headViewHidden = true;
    }
  }
}
