package com.qihoo360.transfer.change;

/**
 * Runs refreshList on this thread, then signals the handler with MSG_FINISHED.
 */
class RefreshThread extends Thread {
	final ChangeDMActivity activity;
	RefreshThread(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshList();
		activity.handler.sendEmptyMessage(ChangeController.MSG_FINISHED);
	}
}
