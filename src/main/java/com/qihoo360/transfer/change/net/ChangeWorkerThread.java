package com.qihoo360.transfer.change.net;

/**
 * Binds the download service when needed, waits for the binding (at most 10 s) and then lets the
 * service start every download in state 1.
 */
class ChangeWorkerThread extends Thread {
	private static final long WAIT_MS = 10000;
	private static final long POLL_MS = 100;

	final ChangeManager owner;

	ChangeWorkerThread(ChangeManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.connecting = true;
		if (!owner.bound) {
			owner.bindService();
		}
		long waited = 0;
		while (!owner.bound && waited < WAIT_MS) {
			try {
				sleep(POLL_MS);
			} catch (InterruptedException e) {
				break;
			}
			waited += POLL_MS;
		}
		if (owner.bound && owner.service != null) {
			owner.service.startDownloads();
		}
		owner.connecting = false;
	}
}
