package com.qihoo360.transfer.core.callback;

/**
 * A unit of background work: onStart runs on a worker thread, onComplete afterwards on the main
 * thread. onProgress is for work that reports steps.
 */
public interface TaskListener {

	void onStart();

	void onProgress(int percent, Object data);

	void onComplete();
}
