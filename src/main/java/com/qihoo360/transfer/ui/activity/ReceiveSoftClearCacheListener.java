/*
 * Dialog button handler that calls the activity's delAllCache on every click, whichever button
 * index is passed in.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class ReceiveSoftClearCacheListener
  implements DialogInterface.OnClickListener
{
  final ReceiveSoftActivity receiveSoftActivity;

  ReceiveSoftClearCacheListener(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.receiveSoftActivity.delAllCache();
  }
}
