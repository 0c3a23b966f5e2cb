/*
 * Callbacks for an app being added, removed or updated, each given the package name that
 * AppChangeForwarder relays.
 */
package com.qihoo360.transfer.download.net;

public interface DownloadEventListener {
	
	void onAppAdded(String data1);
	
	void onAppRemoved(String data1);
	
	void onAppUpdated(String data1);
}
