/*
 * Turns a tap on a row of mItemList into a download request by copying the DownloadItem at that
 * position into a new AppItem and passing it, with the raw url, to prepareAddDownFileForTuijian.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.transfer.change.DownloadItem;
import com.qihoo360.transfer.ui.view.AppItem;

class AppItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ReceiveSoftActivity activity;

  AppItemClickListener(ReceiveSoftActivity paramReceiveSoftActivity)
  {
    this.activity = paramReceiveSoftActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    DownloadItem localDownloadItem = (DownloadItem)this.activity.mItemList.get(paramInt);
    AppItem localAppItem = new AppItem();
    String str = localDownloadItem.url;
    // An empty url leaves AppItem.url unset, but the url, possibly empty or null, is still passed
    // on as the second argument.
    if (!TextUtils.isEmpty(localDownloadItem.url))
      localAppItem.url = str;
    // Fields cross names: iconUrl becomes packageName, versionName the name, userChoice the
    // version code text and originalUrl the icon url, matching AppListAdapter, which shows
    // versionName as title and originalUrl as icon.
    localAppItem.packageName = localDownloadItem.iconUrl;
    localAppItem.name = localDownloadItem.versionName;
    localAppItem.versionCode = ("" + localDownloadItem.userChoice);
    localAppItem.iconUrl = localDownloadItem.originalUrl;
    this.activity.prepareAddDownFileForTuijian(localAppItem, str);
  }
}
