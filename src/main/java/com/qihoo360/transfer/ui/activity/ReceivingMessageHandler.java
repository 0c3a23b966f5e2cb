/*
 * Dispatches messages posted to the activity's handler. Codes 1 to 6 call the matching progress,
 * item or receive-end method. Code 1000, posted by AdvRequestTask, begins an ad group request for
 * advType and counts it.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;
import com.dalrira.adv.QikuAdv;

class ReceivingMessageHandler extends Handler
{
  final ReceivingDataActivity activity;

  ReceivingMessageHandler(ReceivingDataActivity paramReceivingDataActivity)
  {
    this.activity = paramReceivingDataActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // Unknown codes return. Case 1000 is empty and leaves the switch, so only code 1000 reaches
    // the ad request below.
    switch (paramMessage.what)
    {
    default:
      return;
    case 1:
      this.activity.updateProgress(paramMessage);
      return;
    case 2:
      this.activity.updateItem(paramMessage);
      return;
    case 3:
      this.activity.receiveEnd(paramMessage);
      return;
    case 4:
      this.activity.receiveEndBySend(paramMessage);
      return;
    case 5:
      this.activity.receiveEndByUser(paramMessage);
      return;
    case 6:
      this.activity.recevieEndByConnectException(paramMessage);
      return;
    case 1000:
    }
    QikuAdv.getInstance().beginRequestAdvGroup(this.activity.advType);
    ReceivingDataActivity localReceivingDataActivity = this.activity;
    // count goes up by one for each request and is written to the log.
    localReceivingDataActivity.count = (1 + localReceivingDataActivity.count);
    Log.e("ReceivingDataAcitivity", "start RequestAdvGroup + " + this.activity.count);
  }
}
