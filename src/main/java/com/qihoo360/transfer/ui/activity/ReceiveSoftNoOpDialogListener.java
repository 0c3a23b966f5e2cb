/*
 * Dialog button handler whose click does nothing; the dialog's own behavior on that button is all
 * that happens.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class ReceiveSoftNoOpDialogListener
  implements DialogInterface.OnClickListener
{
  final ReceiveSoftActivity receiveSoftActivity;

  ReceiveSoftNoOpDialogListener(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
