/*
 * Clears installed rows from the receive list. It removes every row whose status text equals the
 * string onAppAdded sets, then deletes each file queued in delList. If the list ends up empty, it
 * also clears the transfer folder and closes and then saves the ContactStore. It ends by hiding
 * the loading indicator and re-enabling the install-all button.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.model.ContactStore;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.Iterator;

class ReceiveSoftRefreshTask
  implements Runnable
{
  final ReceiveSoftActivity receiveSoftActivity;

  ReceiveSoftRefreshTask(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void run()
  {
    for (int i = 0; i < this.receiveSoftActivity.xUIMoreReceiveSoftListView.getCount(); i++)
    {
      if (this.receiveSoftActivity.xUIMoreReceiveSoftListView.getItem(i).statusText.equals(this.receiveSoftActivity.getString(2131231135)))
      {
        this.receiveSoftActivity.xUIMoreReceiveSoftListView.removeItemAt(i);
        // Stepping i back keeps the row that shifted into slot i from being skipped. If rows 0 and
        // 1 both match, removing row 0 moves the old row 1 to slot 0, i goes to -1 and then back
        // to 0, and that row is removed too.
        i--;
      }
    }
    Iterator pathIterator = this.receiveSoftActivity.delList.iterator();
    while (pathIterator.hasNext())
    {
      File file = new File((String)pathIterator.next());
      // Files already gone are skipped, and delete's return value is not checked, so a file that
      // cannot be deleted is left in place without notice.
      if (file.exists())
        file.delete();
    }
    TransferFileUtils.getTempFolder();
    if (this.receiveSoftActivity.xUIMoreReceiveSoftListView.getCount() == 0)
    {
      TransferFileUtils.clearTransferFolder();
      ContactStore contactStore = (ContactStore)ServiceLocator.getInstance(this.receiveSoftActivity).getService(ContactStore.class);
      contactStore.close();
      contactStore.save();
    }
    this.receiveSoftActivity.displayLoading(false);
    this.receiveSoftActivity.setInstallAllButtonEnable();
  }
}
