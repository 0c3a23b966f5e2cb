/*
 * Timer task that hands the ad request to the activity's handler by posting message 1000 from the
 * timer thread, where ReceivingMessageHandler starts it.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

import java.util.TimerTask;

class AdvRequestTask extends TimerTask
{
  final ReceivingDataActivity activity;

  AdvRequestTask(ReceivingDataActivity paramReceivingDataActivity)
  {
    this.activity = paramReceivingDataActivity;
  }

  @Override
  public void run()
  {
    Message localMessage = new Message();
    localMessage.what = 1000;
    this.activity.mHandler.sendMessage(localMessage);
  }
}
