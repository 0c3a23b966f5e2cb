package com.qihoo360.transfer.change;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.DownloadConfig;

class DmMessageHandler
  extends Handler
{
  final ChangeDMActivity activity;
  
  DmMessageHandler(ChangeDMActivity paramChangeDMActivity)
  {
    this.activity = paramChangeDMActivity;
  }
  
  @Override
  public void dispatchMessage(Message paramMessage)
  {
    int i = paramMessage.what;
    int j = paramMessage.arg1;
    switch (i)
    {
    case -100: 
      this.activity.itemContainer.removeAllViews();
      if (this.activity.rowViews != null)
      {
        int k = this.activity.rowViews.size();
        for (int m = 0; m < k; m++)
        {
          this.activity.emptyView.setVisibility(8);
          View localView = (View)this.activity.rowViews.get(m);
          this.activity.itemContainer.addView(localView);
        }
      }
      else if (((this.activity.rowViews == null) || (this.activity.rowViews.size() == 0)) && (this.activity.selectedIndex > 0))
      {
        this.activity.emptyView.setText(2131230936);
      }
      if (this.activity.selectedIndex != 2) {
        DownloadConfig.requestFlashApps(new ListLoadCallback(this.activity));
      }
      if (this.activity.selectedIndex == 1) {
        this.activity.refreshList();
      }
      break;
    case 1: 
      Log.d("", "recevie DOWNLOADIMAGE_COMPLETE id =" + j);
      switch (j)
      {
      case 0: 
        int i14 = this.activity.items == null ? 0 : this.activity.items.size();
        if (paramMessage.arg2 < i14)
        {
          ((DownloadItem)this.activity.items.get(paramMessage.arg2)).versionCode = (1 + ((DownloadItem)this.activity.items.get(paramMessage.arg2)).versionCode);
          break;
        }
        return;
      case 1: 
        if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(paramMessage.arg2) != -1))
        {
          ChangeDownLoadView2 localChangeDownLoadView21 = (ChangeDownLoadView2)this.activity.viewById.get(paramMessage.arg2);
          if (localChangeDownLoadView21 == null) {
            return;
          }
          ImageView localImageView1 = (ImageView)localChangeDownLoadView21.findViewById(2131558865);
          int i13 = this.activity.items.size();
          for (int i12 = 0; i12 < i13; i12++)
          {
            DownloadItem localDownloadItem8 = (DownloadItem)this.activity.items.get(i12);
            if (paramMessage.arg2 == localDownloadItem8.itemId)
            {
              Drawable localDrawable3 = this.activity.downloadManager.loadImage(localDownloadItem8);
              if (localDrawable3 != null) {
                localImageView1.setImageDrawable(localDrawable3);
              }
            }
          }
        }
        break;
      default: 
        break;
      }
      break;
    case 10: 
      Log.d("", "recevie DOWNLOADAPPLIST_COMPLETE id =" + j);
      if (j == 1) {
        this.activity.items = this.activity.downloadManager.getPageApps("");
      }
      break;
    case 20: 
      Log.d("", "recevie DOWNLOADAPP_START id =" + j);
      if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(j) != -1))
      {
        ChangeDownLoadView2 localChangeDownLoadView25 = (ChangeDownLoadView2)this.activity.viewById.get(j);
        if (localChangeDownLoadView25 == null)
        {
          this.activity.viewById.delete(j);
          return;
        }
        DownloadItem localDownloadItem16 = this.activity.findItemById(j);
        if ((localDownloadItem16 != null) && (localDownloadItem16.state == 1))
        {
          localDownloadItem16.downloadedBytes = ((Long)paramMessage.obj).longValue();
          if (localDownloadItem16.downloadedBytes == localDownloadItem16.totalSize)
          {
            localDownloadItem16.stage = 30;
            localChangeDownLoadView25.setChangeItem(localDownloadItem16);
            localChangeDownLoadView25.setState(30, 100);
            break;
          }
          int i2 = (int)(localDownloadItem16.downloadedBytes * 100L / localDownloadItem16.totalSize);
          localChangeDownLoadView25.setChangeItem(localDownloadItem16);
          localDownloadItem16.stage = 20;
          localChangeDownLoadView25.setState(20, i2);
          break;
        }
        return;
      }
      break;
    case 21: 
      Log.d("", "recevie DOWNLOAD_ERROR id =" + j);
      if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(j) != -1))
      {
        ChangeDownLoadView2 localChangeDownLoadView24 = (ChangeDownLoadView2)this.activity.viewById.get(j);
        if (localChangeDownLoadView24 == null)
        {
          this.activity.viewById.delete(j);
          return;
        }
        DownloadItem localDownloadItem9 = this.activity.findItemById(j);
        if (localDownloadItem9 != null)
        {
          localDownloadItem9.stage = 60;
          localChangeDownLoadView24.setState(60, paramMessage.arg2);
          localChangeDownLoadView24.setChangeItem(localDownloadItem9);
        }
      }
      break;
    case 26: 
      Log.d("", "recevie DOWNLOADAPP_COMPLETE id =" + j);
      int i20 = paramMessage.arg1;
      if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(i20) != -1))
      {
        ChangeDownLoadView2 localChangeDownLoadView26 = (ChangeDownLoadView2)this.activity.viewById.get(i20);
        if (localChangeDownLoadView26 == null)
        {
          this.activity.viewById.delete(i20);
          return;
        }
        localChangeDownLoadView26.setState(30, 100);
        DownloadItem localDownloadItem10 = this.activity.findItemById(j);
        if ((localDownloadItem10 != null) && (localDownloadItem10.state == 1))
        {
          localDownloadItem10.stage = 30;
          localChangeDownLoadView26.setChangeItem(localDownloadItem10);
          localChangeDownLoadView26.setState(30, 100);
          break;
        }
        return;
      }
      break;
    case 28: 
      this.activity.sizeChecked = true;
      if ((this.activity.itemViews != null) && (this.activity.itemViews.size() > 0))
      {
        int i18 = this.activity.itemViews.size();
        for (int i19 = 0; i19 < i18; i19++)
        {
          this.activity.downloadManager.startDownApp((DownloadItem)this.activity.itemViews.get(i19));
          if (this.activity.viewById != null)
          {
            ChangeDownLoadView2 localChangeDownLoadView23 = (ChangeDownLoadView2)this.activity.viewById.get(((DownloadItem)this.activity.itemViews.get(i19)).itemId);
            if (localChangeDownLoadView23 == null) {
              continue;
            }
            localChangeDownLoadView23.setState(10, 0);
          }
        }
        this.activity.itemViews.clear();
      }
      break;
    case 29: 
      if (this.activity.sizeChecked)
      {
        this.activity.sizeChecked = false;
        break;
      }
      return;
    case 30: 
      int i21 = paramMessage.arg1;
      switch (paramMessage.arg2)
      {
      case -1: 
        if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(i21) != -1))
        {
          ChangeDownLoadView2 localChangeDownLoadView28 = (ChangeDownLoadView2)this.activity.viewById.get(i21);
          if (localChangeDownLoadView28 == null) {
            return;
          }
          localChangeDownLoadView28.setState(30, 100);
        }
        break;
      case 0: 
        if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(i21) != -1))
        {
          ChangeDownLoadView2 localChangeDownLoadView27 = (ChangeDownLoadView2)this.activity.viewById.get(i21);
          if (localChangeDownLoadView27 == null) {
            return;
          }
          localChangeDownLoadView27.setState(80, 0);
        }
        break;
      case 1: 
        if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(i21) != -1))
        {
          ChangeDownLoadView2 localChangeDownLoadView22 = (ChangeDownLoadView2)this.activity.viewById.get(i21);
          if (localChangeDownLoadView22 == null) {
            return;
          }
          localChangeDownLoadView22.setState(70, 100);
        }
        break;
      default: 
        break;
      }
      break;
    default: 
      break;
    }
    this.activity.itemContainer.invalidate();
    super.handleMessage(paramMessage);
  }
}
