/*
 * Runnable that tells the book fragment's adapter its data changed. It is meant to run on the UI
 * thread.
 */
package com.qihoo360.transfer.ui.activity.fragment;

class BookRefreshRunnable implements Runnable
{
	final BookFragment fragment;

	BookRefreshRunnable(BookFragment fragment)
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
