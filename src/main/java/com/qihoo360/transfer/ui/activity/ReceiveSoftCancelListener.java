/*
 * Dialog cancel listener whose onCancel does nothing, so cancelling only closes the dialog and
 * leaves the activity's state unchanged.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class ReceiveSoftCancelListener
  implements DialogInterface.OnCancelListener
{
  final ReceiveSoftActivity receiveSoftActivity;

  ReceiveSoftCancelListener(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
  }
}
