/*
 * Timer task that posts message 1000 to the sending activity's handler on each run, so the handler
 * reacts on its own thread.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

import java.util.TimerTask;

class SendingTimerTask extends TimerTask
{
	final SendingDataActivity activity;

	SendingTimerTask(final SendingDataActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void run()
	{
		Message msg = new Message();
		msg.what = 1000;
		this.activity.mHandler.sendMessage(msg);
	}
}
