/*
 * Collects finished item ids in a shared list and starts a single report thread that empties that
 * list in the background.
 */
package com.qihoo360.transfer.change.net;

import com.qihoo360.transfer.android.common.log.Log;

import java.util.ArrayList;

public class CompleteIdQueue {
	ArrayList pendingIds = new ArrayList();

	private Thread worker = new CompleteReportThread(this);

	public void addCompleteId(int id) {
		Log.d("ChangeSendComplete", "addDownLoadCompleteId = " + id);
		synchronized (pendingIds) {
			pendingIds.add(id);
		}
		// The first added id starts the worker, which then keeps polling the list on its own.
		if (!worker.isAlive()) {
			worker.start();
		}
	}
}
