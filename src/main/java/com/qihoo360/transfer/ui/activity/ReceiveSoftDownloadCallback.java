/*
 * Keeps the receive-soft list and the activity's delList in step with app add and remove events,
 * keyed by app key. An added app gets status 103 and its local file path is queued in delList;
 * during auto-install it also starts the next install. A removed app returns to status 5 with the
 * action button shown, and its path is taken off delList. Update events are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.DownloadEventListener;
import com.qihoo360.transfer.ui.view.AppItem;

import java.util.Iterator;

class ReceiveSoftDownloadCallback
  implements DownloadEventListener
{
  final ReceiveSoftActivity receiveSoftActivity;

  ReceiveSoftDownloadCallback(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void onAppAdded(String appKey)
  {
    AppItem item = new AppItem();
    item.key = appKey;
    item.statusText = this.receiveSoftActivity.getString(2131231135);
    item.speed = "";
    item.statusCode = 103;
    item.showAction = false;
    item.showProgress = false;
    item.source = 1;
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.refreshItem(item, true);
    // During auto-install each added app calls installNextApp, so installs are chained one after
    // another off these events.
    if (this.receiveSoftActivity.autoInstallAppWorking)
    {
      this.receiveSoftActivity.installNextApp();
      this.receiveSoftActivity.setInstallAllButtonEnable();
    }
    // The row is read back after refreshItem, so localPath comes from the existing row; rows
    // without a path are not queued.
    AppItem foundItem = this.receiveSoftActivity.xUIMoreReceiveSoftListView.findItem(appKey);
    if ((foundItem != null) && (foundItem.localPath != null))
      this.receiveSoftActivity.delList.add(foundItem.localPath);
  }

  @Override
  public void onAppRemoved(String appKey)
  {
    AppItem item = new AppItem();
    item.key = appKey;
    item.statusText = this.receiveSoftActivity.getString(2131230934);
    item.speed = this.receiveSoftActivity.getString(2131230947);
    item.statusCode = 5;
    item.showAction = true;
    item.showProgress = false;
    item.source = 2;
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.refreshItem(item, true);
    if (this.receiveSoftActivity.autoInstallAppWorking)
      this.receiveSoftActivity.setInstallAllButtonEnable();
    AppItem foundItem = this.receiveSoftActivity.xUIMoreReceiveSoftListView.findItem(appKey);
    boolean found = false;
    // The scan only checks whether the path is present. remove(Object) then drops just the first
    // equal entry, so a path queued twice stays in the list once.
    Iterator pathIterator = this.receiveSoftActivity.delList.iterator();
    while (pathIterator.hasNext())
      if (((String)pathIterator.next()).equals(foundItem.localPath))
        found = true;
    if (found)
      this.receiveSoftActivity.delList.remove(foundItem.localPath);
  }

  @Override
  public void onAppUpdated(String appKey)
  {
  }
}
