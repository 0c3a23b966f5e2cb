package com.qihoo360.transfer.change;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;

class DownloadMessageHandler
  extends Handler
{
  final ChangeRecommendDownLoadActivity activity;
  
  DownloadMessageHandler(ChangeRecommendDownLoadActivity paramChangeRecommendDownLoadActivity)
  {
    this.activity = paramChangeRecommendDownLoadActivity;
  }
  
  @Override
  public void dispatchMessage(Message paramMessage)
  {
    super.dispatchMessage(paramMessage);
    ChangeDownLoadView1 localChangeDownLoadView1;
    switch (paramMessage.what)
    {
    default: 
      return;
    case 20: 
      int m = paramMessage.arg1;
      if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(m) != -1))
      {
        localChangeDownLoadView1 = (ChangeDownLoadView1)this.activity.viewMap.get(m);
        if (localChangeDownLoadView1 == null)
        {
          this.activity.viewMap.delete(m);
          return;
        }
        DownloadItem localDownloadItem1 = localChangeDownLoadView1.getChangeItem();
        localDownloadItem1.downloadedBytes = ((Long)paramMessage.obj).longValue();
        if (localDownloadItem1.downloadedBytes == localDownloadItem1.totalSize)
        {
          localDownloadItem1.stage = 30;
          localChangeDownLoadView1.updateState(30, 100);
          return;
        }
        int i = (int)(localDownloadItem1.downloadedBytes * 100L / localDownloadItem1.totalSize);
        localChangeDownLoadView1.updateState(20, i);
      }
      return;
    case 26: 
      int k = paramMessage.arg1;
      if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(k) != -1))
      {
        localChangeDownLoadView1 = (ChangeDownLoadView1)this.activity.viewMap.get(k);
        if (localChangeDownLoadView1 == null)
        {
          this.activity.viewMap.delete(k);
          return;
        }
        localChangeDownLoadView1.updateState(30, 100);
      }
      return;
    case 21: 
      int j = paramMessage.arg1;
      Log.d("tuijian", "recevie DOWNLOAD_ERROR id =" + j);
      if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(j) != -1))
      {
        localChangeDownLoadView1 = (ChangeDownLoadView1)this.activity.viewMap.get(j);
        if (localChangeDownLoadView1 == null)
        {
          this.activity.viewMap.delete(j);
          return;
        }
        localChangeDownLoadView1.updateState(60, paramMessage.arg2);
      }
      return;
    case 29: 
      if (this.activity.hasSpace)
      {
        this.activity.hasSpace = false;
        this.activity.controller.pauseAllDownloads();
      }
      return;
    case 28: 
      this.activity.hasSpace = true;
      if ((this.activity.apps != null) && (this.activity.apps.size() > 0))
      {
        int n = this.activity.apps.size();
        for (int i1 = 0; i1 < n; i1++)
        {
          DownloadItem localDownloadItem6 = (DownloadItem)this.activity.apps.get(i1);
          if ((localDownloadItem6.state == 1) && ((localDownloadItem6.stage == 10) || (localDownloadItem6.stage == 20) || (localDownloadItem6.stage == 60)))
          {
            this.activity.controller.startDownApp(localDownloadItem6);
            ((ChangeDownLoadView1)this.activity.viewMap.get(localDownloadItem6.itemId)).updateState(10, 0);
          }
        }
      }
      return;
    case 30: 
      ChangeDownLoadView2 localChangeDownLoadView2;
      switch (paramMessage.arg2)
      {
      case -1: 
        if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(paramMessage.arg1) != -1))
        {
          localChangeDownLoadView2 = (ChangeDownLoadView2)this.activity.viewMap.get(paramMessage.arg1);
          if (localChangeDownLoadView2 != null) {
            localChangeDownLoadView2.setState(30, 100);
          }
        }
        return;
      case 0: 
        if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(paramMessage.arg1) != -1))
        {
          localChangeDownLoadView2 = (ChangeDownLoadView2)this.activity.viewMap.get(paramMessage.arg1);
          if (localChangeDownLoadView2 != null) {
            localChangeDownLoadView2.setState(80, 0);
          }
        }
        return;
      case 1: 
        if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(paramMessage.arg1) != -1))
        {
          localChangeDownLoadView2 = (ChangeDownLoadView2)this.activity.viewMap.get(paramMessage.arg1);
          if (localChangeDownLoadView2 != null) {
            localChangeDownLoadView2.setState(70, 100);
          }
        }
        return;
      default: 
        return;
      }
    }
  }
}
