/*
 * Dialog cancel listener that only writes a log line, and only when Config.debugMode is on;
 * cancelling triggers no action in the activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

class DialogCancelListener3
  implements DialogInterface.OnCancelListener
{
  final ReceivingDataActivity activity;

  DialogCancelListener3(ReceivingDataActivity paramReceivingDataActivity)
  {
    this.activity = paramReceivingDataActivity;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    if (Config.debugMode)
      Log.e("ReceivingDataAcitivity", "Click dialog cancel button");
  }
}
