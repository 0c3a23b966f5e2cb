/*
 * Install listener that, on success, marks the app's row with status 102 and a fixed status string
 * through refreshItem, clearing speed and hiding action and progress. Install errors are ignored
 * and leave the row as it was.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.AppItem;
import com.qihoo360.transfer.util.InstallListener;

class ReceiveSoftItemCallback
  implements InstallListener
{
  final ReceiveSoftActivity receiveSoftActivity;

  ReceiveSoftItemCallback(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void onError(String appKey)
  {
  }

  @Override
  public void onSuccess(String appKey)
  {
    AppItem item = new AppItem();
    item.key = appKey;
    item.statusText = this.receiveSoftActivity.getString(2131230812);
    item.speed = "";
    item.statusCode = 102;
    item.showAction = false;
    item.showProgress = false;
    item.source = 2;
    this.receiveSoftActivity.xUIMoreReceiveSoftListView.refreshItem(item, true);
  }
}
