/*
 * Dialog button handler with an empty onClick, so pressing its button does only what the dialog
 * itself does, such as closing.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class ReceiveSoftNoOpClickListener
  implements DialogInterface.OnClickListener
{
  final ReceiveSoftActivity receiveSoftActivity;

  ReceiveSoftNoOpClickListener(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
