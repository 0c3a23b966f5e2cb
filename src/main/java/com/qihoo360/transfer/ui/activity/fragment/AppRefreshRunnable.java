/*
 * Runnable that tells the fragment's adapter its data changed. It is meant to run on the UI
 * thread.
 */
package com.qihoo360.transfer.ui.activity.fragment;

class AppRefreshRunnable implements Runnable
{
	final AppFragment fragment;

	AppRefreshRunnable(AppFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		// Update UI here
		fragment.adapter.notifyDataSetChanged();
	}
}
