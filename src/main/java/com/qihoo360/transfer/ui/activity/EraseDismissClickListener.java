/*
 * Dialog click listener holding an EraseActivity reference; onClick is empty, so the button runs
 * no code here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EraseDismissClickListener
  implements DialogInterface.OnClickListener
{
  final EraseActivity activity;

  EraseDismissClickListener(EraseActivity paramEraseActivity)
  {
    this.activity = paramEraseActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
