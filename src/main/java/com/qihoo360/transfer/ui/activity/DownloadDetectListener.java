package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DownloadTask;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.FileIoUtils;

import org.a.a.p;
import org.a.a.g.m;
import org.a.a.g.n;

class DownloadDetectListener
  implements m
{
  final ReceiveSoftActivity receiveSoftActivity;

  DownloadDetectListener(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void a(String url)
  {
    Log.e("onDetectNewDownloadFile", "url $$$$$$$$$ :" + url);
    DownloadTask downloadTask = DownloadTaskManager.getInstance(this.receiveSoftActivity).getTaskByUrl(url);
    if ((downloadTask != null) && (downloadTask.getDownloadState() == 8))
    {
      Toast toast = Toast.makeText(this.receiveSoftActivity, "" + this.receiveSoftActivity.getString(2131231360), 0);
      toast.show();
      p.c(url);
      return;
    }
    p.a(url);
  }

  @Override
  public void a(String url, n reason)
  {
  }

  @Override
  public void a(String url, String fileName, String dirPath, long fileSize)
  {
    p.a(url, dirPath, FileIoUtils.getFileName(fileName));
    Log.e("onDetectNewDownloadFile", "url @@@@@@@ :" + url);
  }
}
