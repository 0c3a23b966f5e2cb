/*
 * Runnable that reposts the activity's mRunnable 3 seconds later on every run. When more than 10
 * seconds have passed since the last check and isBack is set, it releases any held wake lock. On
 * every tenth such check it acquires a fresh dim-screen wake lock that wakes the device.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

class WakeLockRunnable implements Runnable
{
	final SendingDataActivity activity;

	WakeLockRunnable(final SendingDataActivity activity__)
	{
		this.activity = activity__;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run()
	{
		// An oldTime of 0 means no check has run yet, so the first run always checks. With runs
		// every 3 seconds, this gate opens about every 12 seconds.
		if (SendingDataActivity.oldTime == 0 || SystemClock.elapsedRealtime() - SendingDataActivity.oldTime > 10000)
		{
			SendingDataActivity.oldTime = SystemClock.elapsedRealtime();
			if (SendingDataActivity.isBack)
			{
				if (activity.wl != null)
				{
					activity.wl.release();
					activity.wl = null;
				}
				if (SendingDataActivity.countLock == 10)
				{
					PowerManager pm = (PowerManager) activity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
					activity.wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "360transfersend");
					activity.wl.acquire();
					SendingDataActivity.countLock = 0;
				}
				SendingDataActivity.countLock++;
			}
		}
		activity.mHandler.postDelayed(activity.mRunnable, 3 * 1000);
	}
}
