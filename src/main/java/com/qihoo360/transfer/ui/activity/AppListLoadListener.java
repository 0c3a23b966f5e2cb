/*
 * Rebuilds the received-apps list when the store reports through onRemoved; onAdded does nothing.
 * Each store key with an AppInfo becomes a row, and paths of apps whose isSystemApp is true are
 * kept in delList. It then requests update info and loads local flash data. Flags it sets on
 * ReceiveSoftActivity (noData, hadNormalData, hadNormalFlashData) are read later by
 * NetStateChangeListener and FlashDataCallback to retry requests or show the empty view.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.model.AppInfo;
import com.qihoo360.transfer.model.ChangeListener;
import com.qihoo360.transfer.model.ContactStore;
import com.qihoo360.transfer.download.net.DownloadConfig;
import com.qihoo360.transfer.ui.view.AppItem;
import com.qihoo360.transfer.util.FileIoUtils;

import java.util.Iterator;
import java.util.List;

class AppListLoadListener
  implements ChangeListener
{
  final ReceiveSoftActivity activity;

  AppListLoadListener(ReceiveSoftActivity paramReceiveSoftActivity)
  {
    this.activity = paramReceiveSoftActivity;
  }

  @Override
  public void onAdded(ContactStore paramContactStore)
  {
  }

  @Override
  public void onRemoved(ContactStore paramContactStore)
  {
    // A null store is ignored, leaving the previous rows on screen.
    if (paramContactStore != null)
    {
      this.activity.xUIMoreReceiveSoftListView.clearItems();
      // listAppItem is replaced by the store's keys. Each key is looked up both as an AppInfo for
      // display and as an entry passed through to the row.
      this.activity.listAppItem = paramContactStore.getItems();
      System.currentTimeMillis();
      Iterator localIterator = ((List<String>)this.activity.listAppItem).iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        AppInfo localAppInfo = paramContactStore.findItem(str);
        com.qihoo360.mobilesafe.businesscard.app.model.AppInfo localEntry = paramContactStore.findEntry(str);
        // Keys without an AppInfo produce no row.
        if (localAppInfo != null)
        {
          boolean bool = localAppInfo.isSystemApp();
          AppItem localAppItem = new AppItem();
          localAppItem.fromNet = false;
          localAppItem.name = localAppInfo.getPackageName();
          localAppItem.totalSize = localAppInfo.getSize();
          String ReciveSoftStr = bool ?  this.activity.getString(2131231135)  : this.activity.getString(2131231132);
          localAppItem.statusText = ReciveSoftStr;
          localAppItem.filePath = localAppInfo.getPath();
          String FlashStr = bool ? this.activity.getString(2131231135) :this.activity.getString(2131231132);
          // The application cache, keyed by version name, can override the button text: a value of
          // 1 switches it to a third string.
          Integer localInteger = (Integer)TransferApplication.getInstance().cache.get(localAppInfo.getVersionName());
          if ((localInteger != null) && (localInteger.intValue() == 1))
             FlashStr = this.activity.getString(2131230813);
          this.activity.xUIMoreReceiveSoftListView.addItem(localAppInfo.getIcon(), localAppInfo.getPackageName(), FileIoUtils.formatSize(localAppInfo.getSize()), FlashStr, localAppInfo.getVersionName(), bool, localEntry, false, localAppItem);
          if (bool)
            this.activity.delList.add(localAppInfo.getPath());
        }
      }
      if (this.activity.xUIMoreReceiveSoftListView.getItemCount() > 0)
      {
        // Offline, hadNormalData is cleared, so NetStateChangeListener requests update info once
        // the connection returns.
        if (this.activity.netUtils.isNetworkAvailable())
          DownloadConfig.requestUpdateInfo(this.activity.listAppItem, new NetDataCallback(this.activity));
        else
          this.activity.hadNormalData = false;
        this.activity.llNone.setVisibility(View.GONE);
        this.activity.noData = false;
      }
      else
      {
        // A true noData lets FlashDataCallback show the empty view if no flash rows arrive either.
        this.activity.noData = true;
      }
      this.activity.displayLoading(false);
      this.activity.selectButton.setSelected(false);
      // loadAppList runs only while the network is up and the application is not yet initialized.
      if ((this.activity.netUtils.isNetworkAvailable()) && (!TransferApplication.initialized))
        this.activity.loadAppList();
      if ((this.activity.startIt) && (this.activity.delList.size() > 0))
        this.activity.startIt = false;
      UpdateAppClickListener localUpdateAppClickListener = new UpdateAppClickListener(this.activity);
      this.activity.xUIMoreReceiveSoftListView.setUpdateAppListener(localUpdateAppClickListener);
      // Offline, clearing hadNormalFlashData makes the connectivity listener request flash apps
      // when the connection returns.
      this.activity.loadLocalFlashData();
      if (!this.activity.netUtils.isNetworkAvailable())
        this.activity.hadNormalFlashData = false;
    }
  }
}
