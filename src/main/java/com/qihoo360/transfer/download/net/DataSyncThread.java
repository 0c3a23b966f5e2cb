/*
 * Background thread that passes every download URL stored by DownloadTaskManager to
 * DownloadControl as tasks, so that work runs off the caller's thread. NetworkStateForwarder
 * starts it.
 */
package com.qihoo360.transfer.download.net;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.util.DownloadTaskManager;

import org.zendezo.core.DownloadControl;

class DataSyncThread extends Thread {
	
	final NetworkStateForwarder owner;
	
	DataSyncThread(NetworkStateForwarder outer){
		owner = outer;
	}
	
	@Override
	public void run() {
		DownloadControl.addTasks(DownloadTaskManager.getInstance(TransferApplication.getInstance()).getAllDownloadUrls());
	}
	
	
}
