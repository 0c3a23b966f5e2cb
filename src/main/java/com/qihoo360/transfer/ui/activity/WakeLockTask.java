/*
 * Runnable that reschedules itself through the activity's handler every 3 seconds. At most once
 * per 10 seconds, and only while isBack is set, it releases any held wake lock and, on every tenth
 * such pass, acquires a new one. The timing and the pass count live in static fields of
 * ReceivingDataActivity.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.PowerManager;
import android.os.SystemClock;

class WakeLockTask
  implements Runnable
{
  final ReceivingDataActivity activity;

  WakeLockTask(ReceivingDataActivity paramReceivingDataActivity)
  {
    this.activity = paramReceivingDataActivity;
  }

  @Override
  public void run()
  {
    // oldTime 0 means the body has never run. Otherwise it runs only after more than 10,000 ms of
    // elapsed realtime, so with 3-second reposting it runs on about every fourth call (12 s).
    if ((ReceivingDataActivity.oldTime == 0L) || (SystemClock.elapsedRealtime() - ReceivingDataActivity.oldTime > 10000L))
    {
      ReceivingDataActivity.oldTime = SystemClock.elapsedRealtime();
      if (ReceivingDataActivity.isBack)
      {
        // Any held lock is released first, so a lock acquired below lasts only until the next
        // qualifying pass.
        if (this.activity.wl != null)
        {
          this.activity.wl.release();
          this.activity.wl = null;
        }
        // At 10 a lock is acquired and the count is reset to 0 and then incremented to 1, so a new
        // lock is taken on every tenth qualifying pass.
        if (ReceivingDataActivity.countLock == 10)
        {
          PowerManager localPowerManager = (PowerManager)this.activity.getApplicationContext().getSystemService("power");
          this.activity.wl = localPowerManager.newWakeLock(268435462, "360transfersend");
          this.activity.wl.acquire();
          ReceivingDataActivity.countLock = 0;
        }
        ReceivingDataActivity.countLock = 1 + ReceivingDataActivity.countLock;
      }
    }
    // Posted again on every call, so the loop continues until mRunnable is removed from the
    // handler.
    this.activity.mHandler.postDelayed(this.activity.mRunnable, 3000L);
  }
}
