/*
 * Callback that receives one path string for each reported file event.
 */
package com.qihoo360.transfer.download.net;

public interface FileEventListener {
	
	void onFileEvent(String data1);
}
