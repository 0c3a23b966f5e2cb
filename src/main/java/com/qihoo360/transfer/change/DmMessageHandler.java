/*
 * Applies controller messages to the ChangeDMActivity's list by working directly on the activity's
 * fields: itemContainer, rowViews, items, viewById, itemViews and sizeChecked. It overrides
 * dispatchMessage, so every message runs this switch on msg.what, with arg1 usually an item id and
 * arg2 a sub-code, index or value. Progress, error, completion and install messages look up the
 * row by id in viewById and push a stage and percent to it. Cases that break invalidate the
 * container; early returns skip that.
 */
package com.qihoo360.transfer.change;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.DownloadConfig;

class DmMessageHandler
  extends Handler
{
  final ChangeDMActivity activity;
  
  DmMessageHandler(ChangeDMActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void dispatchMessage(Message msg)
  {
    int what = msg.what;
    int itemId = msg.arg1;
    switch (what)
    {
    // The container is rebuilt from rowViews in list order, and the empty view is hidden as soon
    // as any row is added.
    case ChangeController.MSG_FINISHED: 
      this.activity.itemContainer.removeAllViews();
      if (this.activity.rowViews != null)
      {
        int rowCount = this.activity.rowViews.size();
        for (int index = 0; index < rowCount; index++)
        {
          this.activity.emptyView.setVisibility(View.GONE);
          View rowView = (View)this.activity.rowViews.get(index);
          this.activity.itemContainer.addView(rowView);
        }
      }
      else if (((this.activity.rowViews == null) || (this.activity.rowViews.size() == 0)) && (this.activity.selectedIndex > 0))
      {
        // Reached only when rowViews is null and selectedIndex is above 0.
        this.activity.emptyView.setText(2131230936);
      }
      // Every selection except 2 requests the flash-app list through ListLoadCallback, and
      // selection 1 also refreshes the list.
      if (this.activity.selectedIndex != 2) {
        DownloadConfig.requestFlashApps(new ListLoadCallback(this.activity));
      }
      if (this.activity.selectedIndex == 1) {
        this.activity.refreshList();
      }
      break;
    // Here arg1 picks the sub-case rather than naming an item; arg2 is an index into items for 0
    // and an item id for 1.
    case 1: 
      Log.d("", "recevie DOWNLOADIMAGE_COMPLETE id =" + itemId);
      switch (itemId)
      {
      case 0: 
        int itemCount = this.activity.items == null ? 0 : this.activity.items.size();
        // An index outside items returns without invalidating; a valid one increments that item's
        // versionCode.
        if (msg.arg2 < itemCount)
        {
          this.activity.items.get(msg.arg2).versionCode = (1 + this.activity.items.get(msg.arg2).versionCode);
          break;
        }
        return;
      case 1: 
        // Reloads the icon of every item whose itemId equals arg2; a null row returns early and a
        // null drawable leaves the old icon.
        if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(msg.arg2) != -1))
        {
          ChangeDownLoadView2 rowView = this.activity.viewById.get(msg.arg2);
          if (rowView == null) {
            return;
          }
          ImageView iconView = (ImageView)rowView.findViewById(2131558865);
          int size = this.activity.items.size();
          for (int index = 0; index < size; index++)
          {
            DownloadItem item = this.activity.items.get(index);
            if (msg.arg2 == item.itemId)
            {
              Drawable icon = this.activity.downloadManager.loadImage(item);
              if (icon != null) {
                iconView.setImageDrawable(icon);
              }
            }
          }
        }
        break;
      default: 
        break;
      }
      break;
    case 10: 
      Log.d("", "recevie DOWNLOADAPPLIST_COMPLETE id =" + itemId);
      // Only arg1 1 replaces items with the download manager's page list; the row views are not
      // rebuilt here.
      if (itemId == 1) {
        this.activity.items = this.activity.downloadManager.getPageApps("");
      }
      break;
    case 20: 
      Log.d("", "recevie DOWNLOADAPP_START id =" + itemId);
      // A key mapped to a null row is removed and the message dropped; items not in state 1 are
      // dropped too.
      if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(itemId) != -1))
      {
        ChangeDownLoadView2 progressRow = this.activity.viewById.get(itemId);
        if (progressRow == null)
        {
          this.activity.viewById.delete(itemId);
          return;
        }
        DownloadItem progressItem = this.activity.findItemById(itemId);
        if ((progressItem != null) && (progressItem.state == 1))
        {
          // obj carries the downloaded byte count as a Long. An exact match with totalSize moves
          // the row to stage 30 at 100; otherwise percent is bytes*100/totalSize in long
          // arithmetic, so 2500 of 10000 bytes gives 25.
          progressItem.downloadedBytes = ((Long)msg.obj).longValue();
          if (progressItem.downloadedBytes == progressItem.totalSize)
          {
            progressItem.stage = 30;
            progressRow.setChangeItem(progressItem);
            progressRow.setState(30, 100);
            break;
          }
          int percent = (int)(progressItem.downloadedBytes * 100L / progressItem.totalSize);
          progressRow.setChangeItem(progressItem);
          progressItem.stage = 20;
          progressRow.setState(20, percent);
          break;
        }
        return;
      }
      break;
    case 21: 
      Log.d("", "recevie DOWNLOAD_ERROR id =" + itemId);
      if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(itemId) != -1))
      {
        ChangeDownLoadView2 errorRow = this.activity.viewById.get(itemId);
        if (errorRow == null)
        {
          this.activity.viewById.delete(itemId);
          return;
        }
        DownloadItem errorItem = this.activity.findItemById(itemId);
        if (errorItem != null)
        {
          errorItem.stage = 60;
          // arg2 is handed to the row as the value for stage 60.
          errorRow.setState(60, msg.arg2);
          errorRow.setChangeItem(errorItem);
        }
      }
      break;
    case 26: 
      Log.d("", "recevie DOWNLOADAPP_COMPLETE id =" + itemId);
      if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(itemId) != -1))
      {
        ChangeDownLoadView2 completedRow = this.activity.viewById.get(itemId);
        if (completedRow == null)
        {
          this.activity.viewById.delete(itemId);
          return;
        }
        // The row is set to 30/100 even if the item lookup fails, then again with the item
        // attached when it is in state 1.
        completedRow.setState(30, 100);
        DownloadItem completedItem = this.activity.findItemById(itemId);
        if ((completedItem != null) && (completedItem.state == 1))
        {
          completedItem.stage = 30;
          completedRow.setChangeItem(completedItem);
          completedRow.setState(30, 100);
          break;
        }
        return;
      }
      break;
    case 28: 
      // Sets sizeChecked, starts every queued item in itemViews and puts its row at stage 10 with
      // 0 percent, then clears the queue so no item starts twice; a missing row only skips the
      // view update.
      this.activity.sizeChecked = true;
      if ((this.activity.itemViews != null) && (this.activity.itemViews.size() > 0))
      {
        int queuedCount = this.activity.itemViews.size();
        for (int index = 0; index < queuedCount; index++)
        {
          this.activity.downloadManager.startDownApp((DownloadItem)this.activity.itemViews.get(index));
          if (this.activity.viewById != null)
          {
            ChangeDownLoadView2 queuedRow = this.activity.viewById.get(((DownloadItem)this.activity.itemViews.get(index)).itemId);
            if (queuedRow == null) {
              continue;
            }
            queuedRow.setState(10, 0);
          }
        }
        this.activity.itemViews.clear();
      }
      break;
    case 29: 
      // Clears sizeChecked when set; if it was already false the message returns without
      // invalidating.
      if (this.activity.sizeChecked)
      {
        this.activity.sizeChecked = false;
        break;
      }
      return;
    case 30: 
      // arg2 is the outcome posted by InstallCheckThread: 0 when the install starts, -1 for a
      // missing file or failed install, 1 for success.
      switch (msg.arg2)
      {
      case -1: 
        if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(itemId) != -1))
        {
          ChangeDownLoadView2 failedRow = this.activity.viewById.get(itemId);
          if (failedRow == null) {
            return;
          }
          failedRow.setState(30, 100);
        }
        break;
      case 0: 
        if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(itemId) != -1))
        {
          ChangeDownLoadView2 installingRow = this.activity.viewById.get(itemId);
          if (installingRow == null) {
            return;
          }
          installingRow.setState(80, 0);
        }
        break;
      case 1: 
        if ((this.activity.viewById != null) && (this.activity.viewById.indexOfKey(itemId) != -1))
        {
          ChangeDownLoadView2 installedRow = this.activity.viewById.get(itemId);
          if (installedRow == null) {
            return;
          }
          installedRow.setState(70, 100);
        }
        break;
      default: 
        break;
      }
      break;
    default: 
      break;
    }
    // Reached by every case that breaks; the base handleMessage runs after the redraw request.
    this.activity.itemContainer.invalidate();
    super.handleMessage(msg);
  }
}
