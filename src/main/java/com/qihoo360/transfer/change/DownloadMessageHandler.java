/*
 * Updates ChangeRecommendDownLoadActivity rows from controller messages, finding each row by the
 * item id in arg1 through the activity's viewMap. The base dispatchMessage runs first, then the
 * switch on msg.what: 20 carries progress bytes, 26 completion, 21 an error value in arg2, 28 and
 * 29 set and clear hasSpace, and 30 reports install outcomes from InstallCheckThread.
 */
package com.qihoo360.transfer.change;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;

class DownloadMessageHandler
  extends Handler
{
  final ChangeRecommendDownLoadActivity activity;
  
  DownloadMessageHandler(ChangeRecommendDownLoadActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void dispatchMessage(Message msg)
  {
    super.dispatchMessage(msg);
    ChangeDownLoadView1 rowView;
    switch (msg.what)
    {
    default: 
      return;
    case 20: 
      // A key mapped to a null row is deleted, so later messages for that id skip the lookup.
      if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(msg.arg1) != -1))
      {
        rowView = (ChangeDownLoadView1)this.activity.viewMap.get(msg.arg1);
        if (rowView == null)
        {
          this.activity.viewMap.delete(msg.arg1);
          return;
        }
        DownloadItem item = rowView.getChangeItem();
        // The Long byte count in obj is stored on the row's own item; an exact match with
        // totalSize jumps to stage 30 at 100 instead of computing the percent.
        item.downloadedBytes = ((Long)msg.obj).longValue();
        if (item.downloadedBytes == item.totalSize)
        {
          item.stage = 30;
          rowView.updateState(30, 100);
          return;
        }
        int percent = (int)(item.downloadedBytes * 100L / item.totalSize);
        rowView.updateState(20, percent);
      }
      return;
    case 26: 
      if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(msg.arg1) != -1))
      {
        rowView = (ChangeDownLoadView1)this.activity.viewMap.get(msg.arg1);
        if (rowView == null)
        {
          this.activity.viewMap.delete(msg.arg1);
          return;
        }
        rowView.updateState(30, 100);
      }
      return;
    case 21: 
      Log.d("tuijian", "recevie DOWNLOAD_ERROR id =" + msg.arg1);
      if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(msg.arg1) != -1))
      {
        rowView = (ChangeDownLoadView1)this.activity.viewMap.get(msg.arg1);
        if (rowView == null)
        {
          this.activity.viewMap.delete(msg.arg1);
          return;
        }
        rowView.updateState(60, msg.arg2);
      }
      return;
    case 29: 
      // Pauses only on the change from true to false, so repeated 29 messages pause downloads
      // once.
      if (this.activity.hasSpace)
      {
        this.activity.hasSpace = false;
        this.activity.controller.pauseAllDownloads();
      }
      return;
    case 28: 
      // Every item in state 1 at stage 10, 20 or 60 is restarted and its row reset to stage 10 at
      // 0 percent.
      this.activity.hasSpace = true;
      if ((this.activity.apps != null) && (this.activity.apps.size() > 0))
      {
        int appCount = this.activity.apps.size();
        for (int index = 0; index < appCount; index++)
        {
          DownloadItem app = (DownloadItem)this.activity.apps.get(index);
          if ((app.state == 1) && ((app.stage == 10) || (app.stage == 20) || (app.stage == 60)))
          {
            this.activity.controller.startDownApp(app);
            ((ChangeDownLoadView1)this.activity.viewMap.get(app.itemId)).updateState(10, 0);
          }
        }
      }
      return;
    case 30: 
      ChangeDownLoadView2 installRow;
      // arg2 values -1, 0 and 1 map to row states 30, 80 and 70, the same mapping DmMessageHandler
      // uses.
      switch (msg.arg2)
      {
      case -1: 
        if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(msg.arg1) != -1))
        {
          installRow = (ChangeDownLoadView2)this.activity.viewMap.get(msg.arg1);
          if (installRow != null) {
            installRow.setState(30, 100);
          }
        }
        return;
      case 0: 
        if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(msg.arg1) != -1))
        {
          installRow = (ChangeDownLoadView2)this.activity.viewMap.get(msg.arg1);
          if (installRow != null) {
            installRow.setState(80, 0);
          }
        }
        return;
      case 1: 
        if ((this.activity.viewMap != null) && (this.activity.viewMap.indexOfKey(msg.arg1) != -1))
        {
          installRow = (ChangeDownLoadView2)this.activity.viewMap.get(msg.arg1);
          if (installRow != null) {
            installRow.setState(70, 100);
          }
        }
        return;
      default: 
        return;
      }
    }
  }
}
