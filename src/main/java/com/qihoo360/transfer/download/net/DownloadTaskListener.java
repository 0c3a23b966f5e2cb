/*
 * Mirrors download-engine task events into DownloadTaskManager. On creation and on each change,
 * the engine task's name, path, sizes, state and URL are copied into a util DownloadTask and saved
 * with updateDownloadSizeAndState. Creation also refreshes the main tab's right button.
 * DownloadManager registers one instance with DownloadControl.
 */
package com.qihoo360.transfer.download.net;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.ui.activity.MainTabActivity;
import com.qihoo360.transfer.util.DownloadTaskManager;

import org.zendezo.core.DownloadTask;
import org.zendezo.core.event.TaskEvent;
import org.zendezo.core.event.TaskListener;

class DownloadTaskListener implements TaskListener {

	final DownloadManager owner;
	
	DownloadTaskListener(DownloadManager outer) {
		owner = outer;
	}
	
	@Override
	public void onTaskCreated(DownloadTask data2) {
		com.qihoo360.transfer.util.DownloadTask mDownloadTask = new com.qihoo360.transfer.util.DownloadTask();
		mDownloadTask.setFileName(data2.getFileName());
		mDownloadTask.setLocalPath(data2.getPath());
		mDownloadTask.setFileSize(data2.getTotalSize());
		mDownloadTask.setDownloadSize(data2.getDownloadedSize());
		mDownloadTask.setDownloadState(data2.getStatus());
		mDownloadTask.setUrl(data2.getUrl());
		DownloadTaskManager.getInstance(TransferApplication.getInstance()).updateDownloadSizeAndState(mDownloadTask);
		// A task resumed at start (SplashActivity.initData) is created before any main tab is open.
		if (MainTabActivity.getInstance() != null) {
			MainTabActivity.getInstance().updateRightButton(true);
		}
	}

	@Override
	public void onTaskChanged(DownloadTask data1, TaskEvent data2) {
		com.qihoo360.transfer.util.DownloadTask mDownloadTask = new com.qihoo360.transfer.util.DownloadTask();
		mDownloadTask.setFileName(data1.getFileName());
		mDownloadTask.setLocalPath(data1.getPath());
		mDownloadTask.setDownloadSize(data1.getDownloadedSize());
		mDownloadTask.setFileSize(data1.getTotalSize());
		mDownloadTask.setDownloadState(data1.getStatus());
		mDownloadTask.setUrl(data1.getUrl());
		// Runs on each TaskEvent the engine delivers, so the stored size and state follow the
		// engine's as the download proceeds.
		DownloadTaskManager.getInstance(TransferApplication.getInstance()).updateDownloadSizeAndState(mDownloadTask);
		if(data1.getTotalSize() == data1.getDownloadedSize()){
		
		}
		
	}

	@Override
	public void onTaskDeleted(DownloadTask data2) {
		
	}

}
