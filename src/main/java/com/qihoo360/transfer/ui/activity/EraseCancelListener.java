/*
 * Dialog cancel listener whose onCancel is empty, so cancelling triggers nothing in EraseActivity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EraseCancelListener
  implements DialogInterface.OnCancelListener
{
  final EraseActivity activity;

  EraseCancelListener(EraseActivity paramEraseActivity)
  {
    this.activity = paramEraseActivity;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
  }
}
