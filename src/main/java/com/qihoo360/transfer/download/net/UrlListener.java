/*
 * Receives one string, which is a deleted file's path when FileEventForwarder relays it.
 */
package com.qihoo360.transfer.download.net;

public interface UrlListener {

	void onUrlChanged(String data1);
}
