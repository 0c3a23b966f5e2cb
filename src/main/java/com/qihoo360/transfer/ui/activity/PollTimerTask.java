/*
 * On each timer tick, sends a new message with what 1 to the activity's mHandler, so the periodic
 * work runs on the handler's thread.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

import java.util.TimerTask;

class PollTimerTask extends TimerTask
{
  final ReceiveSoftActivity receiveSoftActivity;

  PollTimerTask(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void run()
  {
    Message message = new Message();
    message.what = 1;
    this.receiveSoftActivity.mHandler.sendMessage(message);
  }
}
