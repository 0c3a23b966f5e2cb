/*
 * Dialog button handler that, whichever button fired, passes the click to the activity's
 * deleteAllInstalledApp; it also looks up the ContactStore service from ServiceLocator before that
 * call.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.model.ContactStore;
import com.qihoo360.transfer.model.ServiceLocator;

class ReceiveSoftDeleteAllListener
  implements DialogInterface.OnClickListener
{
  final ReceiveSoftActivity receiveSoftActivity;

  ReceiveSoftDeleteAllListener(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ContactStore contactStore = (ContactStore)ServiceLocator.getInstance(this.receiveSoftActivity).getService(ContactStore.class);
    this.receiveSoftActivity.deleteAllInstalledApp();
  }
}
