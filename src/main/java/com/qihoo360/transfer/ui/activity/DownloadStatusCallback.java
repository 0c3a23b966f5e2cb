package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.AppItem;

import java.io.File;
import java.text.DecimalFormat;

import org.a.a.h_2;
import org.a.a.g.ab;
import org.a.a.g.a.a_2;

class DownloadStatusCallback extends a_2
{
  final ReceiveSoftActivity receiveSoftActivity;

  DownloadStatusCallback(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void a(String url, h_2 downloadInfo, ab failReason)
  {
    String failType = failReason.b();
    failReason.d();
    if ((ab.f.equals(failType)) || (ab.m.equals(failType)) || (ab.c.equals(failType)) || (!ab.d_3.equals(failType)))
    {
    }
    if (downloadInfo != null)
    {
      AppItem item = new AppItem();
      item.url = downloadInfo.g();
      item.statusText = this.receiveSoftActivity.getString(2131230954);
      item.speed = "";
      item.statusCode = downloadInfo.e();
      item.showAction = false;
      item.showProgress = false;
      this.receiveSoftActivity.xUIMoreReceiveSoftListView.updateItemByUrl(item, false);
    }
    try
    {
      failReason.getCause();
      failReason.getMessage();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void a(h_2 downloadInfo)
  {
    Log.e("onDetectNewDownloadFile", "\u7edb\u590a\u7ddf\u6d93\u5b2d\u6d47");
    AppItem item = new AppItem();
    item.url = downloadInfo.g();
    item.statusText = this.receiveSoftActivity.getString(2131230942);
    item.statusCode = downloadInfo.e();
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.updateItemByUrl(item, false);
  }

  @Override
  public void a(h_2 downloadInfo, float speed, long time)
  {
    AppItem item = new AppItem();
    item.url = downloadInfo.g();
    item.sizeText = downloadInfo.c();
    item.fileName = downloadInfo.h();
    item.statusText = this.receiveSoftActivity.getString(2131230954);
    item.statusCode = downloadInfo.e();
    DecimalFormat format = new DecimalFormat("#.#");
    String speedText = format.format(speed);
    int length = speedText.length();
    String padding = "";
    for (int i = 0; i < 4 - length; i++)
      padding = padding + " ";
    String result = padding + speedText + "KB/s";
    if (speed > 999.0F)
    {
      String megaText = format.format(speed / 1024.0F);
      int megaLength = megaText.length();
      for (int i = 0; i < 4 - megaLength; i++)
        padding = padding + " ";
      result = padding + megaText + "MB/s";
    }
    item.speed = result;
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.updateProgress(item);
  }

  @Override
  public void a(h_2 downloadInfo, int retryTimes)
  {
    Log.e("onDetectNewDownloadFile", "onFileDownloadStatusRetrying");
  }

  @Override
  public void b(h_2 downloadInfo)
  {
    Log.e("onDetectNewDownloadFile", "\u9351\u55d7\ue62c\u6d93\ufffd");
    AppItem item = new AppItem();
    item.url = downloadInfo.g();
    item.statusText = this.receiveSoftActivity.getString(2131230954);
    item.statusCode = downloadInfo.e();
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.updateItemByUrl(item, false);
  }

  @Override
  public void c(h_2 downloadInfo)
  {
    Log.e("onDetectNewDownloadFile", "\u5bb8\u63d2\u566f\u6fb6\u56e7\u30bd");
  }

  @Override
  public void d(h_2 downloadInfo)
  {
    Log.e("onDetectNewDownloadFile", "\u93c6\u509a\u4ee0");
    AppItem item = new AppItem();
    item.url = downloadInfo.g();
    item.statusText = this.receiveSoftActivity.getString(2131230954);
    item.speed = "";
    item.statusCode = downloadInfo.e();
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.updateItemByUrl(item, false);
  }

  @Override
  public void e(h_2 downloadInfo)
  {
    Log.e("onDetectNewDownloadFile", "\u7039\u5c7e\u579a");
    AppItem item = new AppItem();
    item.url = downloadInfo.g();
    item.statusText = this.receiveSoftActivity.getString(2131230934);
    item.speed = this.receiveSoftActivity.getString(2131230947);
    item.statusCode = downloadInfo.e();
    item.showAction = true;
    item.showProgress = false;
    item.localPath = (downloadInfo.l() + File.separator + downloadInfo.m());
    item.sizeText = downloadInfo.c();
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.updateItemByUrl(item, false);
  }
}
