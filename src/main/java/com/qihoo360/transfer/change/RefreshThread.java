package com.qihoo360.transfer.change;

/**
 * Runs refreshList on this thread, then signals the handler with message -100.
 */
class RefreshThread extends Thread {
	final ChangeDMActivity activity;
	RefreshThread(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshList();
		activity.handler.sendEmptyMessage(-100);
	}
}
