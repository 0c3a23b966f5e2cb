/*
 * Runnable that shows the activity's temporary data view and then calls AdvRequest, in that order.
 */
package com.qihoo360.transfer.ui.activity;

class ShowTempDataRunnable2 implements Runnable
{
	final SendingDataActivity activity;

	ShowTempDataRunnable2(final SendingDataActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void run()
	{
		this.activity.showTempDataView();
		this.activity.AdvRequest();
	}
}
