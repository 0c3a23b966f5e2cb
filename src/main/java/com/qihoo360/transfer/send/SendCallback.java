/*
 * Listener for a send: category starts, progress with totals and sizes, and error, cancel, finish
 * and completion events.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.util.FileCategory;

public interface SendCallback {
	
	void onTypeStart(FileCategory category);
	
	void onProgress(int progress, int totalProgress, long current, long completed, long totalSize,
			String extra);

    void onError();

    void onCancel();
	
	void onFinish();
	
	void onComplete();
	
}
