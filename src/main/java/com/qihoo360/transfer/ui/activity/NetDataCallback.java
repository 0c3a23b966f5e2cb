/*
 * Handles the update-info reply for received apps. Code "0" passes the list to the soft list view
 * to mark rows that can update and sets hadNormalData. An empty code, "1" or "2" clears
 * hadNormalData, so NetStateChangeListener requests again when the connection returns. Other codes
 * leave the flag as it was.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;

import com.qihoo360.transfer.download.net.DownloadCallback;

import java.util.List;

public class NetDataCallback
  implements DownloadCallback
{
  final ReceiveSoftActivity activity;

  public NetDataCallback(ReceiveSoftActivity paramReceiveSoftActivity)
  {
    this.activity = paramReceiveSoftActivity;
  }

  @Override
  public void onResult(String paramString, List paramList)
  {
    if (TextUtils.isEmpty(paramString))
    {
      this.activity.hadNormalData = false;
      return;
    }
    if ("0".equals(paramString))
    {
      this.activity.xUIMoreReceiveSoftListView.setUpdateEnable(paramList);
      this.activity.hadNormalData = true;
      return;
    }
    if ("1".equals(paramString))
    {
      this.activity.hadNormalData = false;
      return;
    }
    if ("2".equals(paramString))
    {
      this.activity.hadNormalData = false;
      return;
    }
  }
}
