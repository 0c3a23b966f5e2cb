/*
 * Removes finished rows from the receive list. It collects completed rows with status 103, and
 * incomplete rows showing the added-app status string, whose local files it deletes. Completed
 * rows are also dropped from the download engine and DownloadTaskManager. The collected rows are
 * then removed from the list's items and the view refreshed; if none qualify, a toast is shown
 * instead. Loading is hidden and install-all re-enabled either way.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.ui.view.AppItem;
import com.qihoo360.transfer.util.DownloadTaskManager;

import org.zendezo.core.DownloadControl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ReceiveSoftRemoveFilesTask
  implements Runnable
{
  final ReceiveSoftActivity receiveSoftActivity;

  ReceiveSoftRemoveFilesTask(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void run()
  {
    List allItems = this.receiveSoftActivity.xUIMoreReceiveSoftListView.getAllItems();
    ArrayList removeList = new ArrayList();
    Iterator itemIterator = allItems.iterator();
    while (itemIterator.hasNext())
    {
      AppItem item = (AppItem)itemIterator.next();
      // Matches are gathered in a separate list so the item list is not changed during iteration;
      // the two conditions need opposite values of completed, so no row is added twice.
      if ((item.completed) && (item.statusCode == 103))
        removeList.add(item);
      if ((!item.completed) && (item.statusText.equals(this.receiveSoftActivity.getString(2131231135))))
      {
        removeList.add(item);
        File file = new File(item.localPath);
        if (file.exists())
          file.delete();
      }
    }
    if (removeList.size() > 0)
    {
      Iterator removeIterator = removeList.iterator();
      while (removeIterator.hasNext())
      {
        AppItem removedItem = (AppItem)removeIterator.next();
        if (removedItem.completed)
        {
          // Only completed rows are removed from the engine and the task manager, by URL;
          // incomplete rows leave the list only.
          DownloadControl.removeTask(removedItem.url, true, null);
          DownloadTaskManager.getInstance(this.receiveSoftActivity).deleteTaskByUrl(removedItem.url);
        }
      }
      // removeAll edits the list returned by getAllItems directly, so this relies on it being the
      // view's live list; refresh then redraws it.
      allItems.removeAll(removeList);
      this.receiveSoftActivity.xUIMoreReceiveSoftListView.refresh();
    }
    else
    {
      Toast.makeText(this.receiveSoftActivity, this.receiveSoftActivity.getString(2131231111), Toast.LENGTH_SHORT).show();
    }
    this.receiveSoftActivity.displayLoading(false);
    this.receiveSoftActivity.setInstallAllButtonEnable();
  }
}
