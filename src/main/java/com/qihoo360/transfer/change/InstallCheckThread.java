/*
 * Background thread that installs one DownloadItem's APK through ChangeUtils.installApk and
 * reports as what-30 messages with the item id in arg1. It posts arg2 0 before starting, -1 when
 * the file is missing, then 1 or -1 for the result; each post is skipped when the controller has
 * no handler.
 */
package com.qihoo360.transfer.change;

import android.os.Message;

import java.io.File;

class InstallCheckThread
  extends Thread
{
  final ChangeController downloader;
  final DownloadItem item;
  
  InstallCheckThread(ChangeController downloader, DownloadItem item)
  {
    this.downloader = downloader;
    this.item = item;
  }
  
  @Override
  public void run()
  {
    boolean installed = false;
    if (this.downloader.hasHandler())
    {
      Message msg = this.downloader.handler.obtainMessage();
      msg.what = 30;
      msg.arg1 = this.item.itemId;
      msg.arg2 = 0;
      msg.sendToTarget();
    }
    String path = this.item.filePath;
    // A missing file still goes on to installApk, which returns a nonzero code, so -1 is posted a
    // second time.
    if (((path == null) || (!new File(path).exists())) && (this.downloader.hasHandler()))
    {
      Message msg = this.downloader.handler.obtainMessage();
      msg.what = 30;
      msg.arg1 = this.item.itemId;
      msg.arg2 = -1;
      msg.sendToTarget();
    }
    if (ChangeUtils.installApk(path) == 0) {
      installed = true;
    }
    // hasHandler is checked again before each post because DownloadTouchListener can detach the
    // handler while the install runs.
    if (this.downloader.hasHandler())
    {
      Message msg = this.downloader.handler.obtainMessage();
      msg.what = 30;
      msg.arg1 = this.item.itemId;
      if (installed) {
        msg.arg2 = 1;
      } else {
        msg.arg2 = -1;
      }
      msg.sendToTarget();
    }
  }
}
