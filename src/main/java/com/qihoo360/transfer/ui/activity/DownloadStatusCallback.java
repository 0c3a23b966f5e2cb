/*
 * Turns download engine status events into AppItem updates on the activity's receive-soft list,
 * matching rows by URL. Each handler builds a fresh, partly filled AppItem. While downloading,
 * live size and speed go through updateProgress; every other change goes through updateItemByUrl.
 * Prepare, removal and failure all show the same status string. Completion shows the action button
 * and records the file's local path. Connect and retry events only log.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.AppItem;

import java.io.File;
import java.text.DecimalFormat;

import org.zendezo.core.DownloadTask;
import org.zendezo.core.event.DownloadException;
import org.zendezo.core.event.adapter.DownloadStatusAdapter;

class DownloadStatusCallback extends DownloadStatusAdapter
{
  final ReceiveSoftActivity receiveSoftActivity;

  DownloadStatusCallback(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void onDownloadFailed(String url, DownloadTask downloadInfo, DownloadException failReason)
  {
    String failType = failReason.getFailReason();
    failReason.getUrl();
    if ((DownloadException.ERROR_URL.equals(failType)) || (DownloadException.ERROR_NO_SPACE.equals(failType)) || (DownloadException.ERROR_NO_NETWORK.equals(failType)) || (!DownloadException.ERROR_TIMEOUT.equals(failType)))
    {
    }
    // A null task gives no URL to match, so no row is touched; otherwise the row gets the stopped
    // look, with speed cleared and action and progress hidden.
    if (downloadInfo != null)
    {
      AppItem item = new AppItem();
      item.url = downloadInfo.getUrl();
      item.statusText = this.receiveSoftActivity.getString(2131230954);
      item.speed = "";
      item.statusCode = downloadInfo.getStatus();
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
  public void onProgressUpdate(DownloadTask downloadInfo)
  {
    Log.e("onDetectNewDownloadFile", "\u7edb\u590a\u7ddf\u6d93\u5b2d\u6d47");
    AppItem item = new AppItem();
    item.url = downloadInfo.getUrl();
    item.statusText = this.receiveSoftActivity.getString(2131230942);
    item.statusCode = downloadInfo.getStatus();
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.updateItemByUrl(item, false);
  }

  @Override
  public void onDownloading(DownloadTask downloadInfo, float speed, long time)
  {
    AppItem item = new AppItem();
    item.url = downloadInfo.getUrl();
    // sizeText holds the raw downloaded byte count as a decimal string, not a formatted size.
    item.sizeText = String.valueOf(downloadInfo.getDownloadedSize());
    item.fileName = downloadInfo.getFileName();
    item.statusText = this.receiveSoftActivity.getString(2131230954);
    item.statusCode = downloadInfo.getStatus();
    // "#.#" keeps at most one decimal and drops a trailing zero. The text is left-padded with
    // spaces to at least four characters so the column stays steady: 12.34 gives "12.3KB/s" with
    // no padding, while 5.0 gives "5" plus three spaces, "   5KB/s".
    DecimalFormat format = new DecimalFormat("#.#");
    String speedText = format.format(speed);
    int length = speedText.length();
    String padding = "";
    for (int i = 0; i < 4 - length; i++)
      padding = padding + " ";
    String result = padding + speedText + "KB/s";
    // Above 999 the speed is divided by 1024 and shown in MB/s. The padding from the KB text is
    // kept and extended, not reset. For 1500, "1500" adds no padding, then 1.46 formats as "1.5"
    // (length 3) and gets one space, giving " 1.5MB/s".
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
  public void onStatusChanged(DownloadTask downloadInfo, int retryTimes)
  {
    Log.e("onDetectNewDownloadFile", "onFileDownloadStatusRetrying");
  }

  @Override
  public void onDownloadPrepare(DownloadTask downloadInfo)
  {
    Log.e("onDetectNewDownloadFile", "\u9351\u55d7\ue62c\u6d93\ufffd");
    AppItem item = new AppItem();
    item.url = downloadInfo.getUrl();
    item.statusText = this.receiveSoftActivity.getString(2131230954);
    item.statusCode = downloadInfo.getStatus();
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.updateItemByUrl(item, false);
  }

  @Override
  public void onDownloadConnected(DownloadTask downloadInfo)
  {
    Log.e("onDetectNewDownloadFile", "\u5bb8\u63d2\u566f\u6fb6\u56e7\u30bd");
  }

  @Override
  public void onDownloadRemoved(DownloadTask downloadInfo)
  {
    Log.e("onDetectNewDownloadFile", "\u93c6\u509a\u4ee0");
    AppItem item = new AppItem();
    item.url = downloadInfo.getUrl();
    item.statusText = this.receiveSoftActivity.getString(2131230954);
    item.speed = "";
    item.statusCode = downloadInfo.getStatus();
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.updateItemByUrl(item, false);
  }

  @Override
  public void onDownloadCompleted(DownloadTask downloadInfo)
  {
    Log.e("onDetectNewDownloadFile", "\u7039\u5c7e\u579a");
    AppItem item = new AppItem();
    item.url = downloadInfo.getUrl();
    item.statusText = this.receiveSoftActivity.getString(2131230934);
    item.speed = this.receiveSoftActivity.getString(2131230947);
    item.statusCode = downloadInfo.getStatus();
    // The only handler here that shows the action button, and the only one that fills localPath.
    item.showAction = true;
    item.showProgress = false;
    // The local path joins the task's directory and file name with the platform separator;
    // sizeText is again the raw byte count.
    item.localPath = (downloadInfo.getPath() + File.separator + downloadInfo.getFileName());
    item.sizeText = String.valueOf(downloadInfo.getDownloadedSize());
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.updateItemByUrl(item, false);
  }
}
