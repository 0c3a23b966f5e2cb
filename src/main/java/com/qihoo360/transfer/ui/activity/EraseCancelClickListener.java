/*
 * Dialog click listener with an empty onClick; it keeps an EraseActivity reference, but pressing
 * the button runs no code of its own.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EraseCancelClickListener
  implements DialogInterface.OnClickListener
{
  final EraseActivity activity;

  EraseCancelClickListener(EraseActivity paramEraseActivity)
  {
    this.activity = paramEraseActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
