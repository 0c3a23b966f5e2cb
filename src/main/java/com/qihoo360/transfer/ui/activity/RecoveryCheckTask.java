package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.RecoverManager;

/**
 * After a 2-second pause, opens recovery if any entry is listed, otherwise the finished screen.
 */
class RecoveryCheckTask
  implements Runnable
{
  final ReceivingDataActivity activity;

  RecoveryCheckTask(ReceivingDataActivity paramReceivingDataActivity)
  {
    this.activity = paramReceivingDataActivity;
  }

  @Override
  public void run()
  {
    try
    {
      // An interrupt only ends the wait early. The check still runs.
      Thread.sleep(2000L);
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
    // Asked without listing: listing puts the saved totals (-1 for data not yet restored) over
    // the counts of this receive, which the finish screen shows.
    if (new RecoverManager(this.activity.getApplicationContext()).hasPendingContactsOrSms())
    {
      this.activity.startRecoveryActivity("receiveEnd run if");
      return;
    }
    this.activity.startSendFinishedActivity("receiveEnd run else", false);
  }
}
