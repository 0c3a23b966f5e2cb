/*
 * Dialog cancel listener holding an EraseActivity reference; onCancel is empty, so cancelling runs
 * no code here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EraseDismissCancelListener
  implements DialogInterface.OnCancelListener
{
  final EraseActivity activity;

  EraseDismissCancelListener(EraseActivity paramEraseActivity)
  {
    this.activity = paramEraseActivity;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
  }
}
