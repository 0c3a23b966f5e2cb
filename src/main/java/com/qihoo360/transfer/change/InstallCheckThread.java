package com.qihoo360.transfer.change;

import android.os.Message;

import java.io.File;

class InstallCheckThread
  extends Thread
{
  final ChangeController downloader;
  final DownloadItem item;
  
  InstallCheckThread(ChangeController paramChangeController, DownloadItem paramDownloadItem)
  {
    this.downloader = paramChangeController;
    this.item = paramDownloadItem;
  }
  
  @Override
  public void run()
  {
    boolean bool1 = false;
    if (this.downloader.hasHandler())
    {
      Message localMessage1 = this.downloader.handler.obtainMessage();
      localMessage1.what = 30;
      localMessage1.arg1 = this.item.itemId;
      localMessage1.arg2 = 0;
      localMessage1.sendToTarget();
    }
    String str = this.item.filePath;
    if (((str == null) || (!new File(str).exists())) && (this.downloader.hasHandler()))
    {
      Message localMessage2 = this.downloader.handler.obtainMessage();
      localMessage2.what = 30;
      localMessage2.arg1 = this.item.itemId;
      localMessage2.arg2 = -1;
      localMessage2.sendToTarget();
    }
    if (ChangeUtils.installApk(str) == 0) {
      bool1 = true;
    }
    if (this.downloader.hasHandler())
    {
      Message localMessage3 = this.downloader.handler.obtainMessage();
      localMessage3.what = 30;
      localMessage3.arg1 = this.item.itemId;
      if (bool1) {
        localMessage3.arg2 = 1;
      } else {
        localMessage3.arg2 = -1;
      }
      localMessage3.sendToTarget();
    }
  }
}
