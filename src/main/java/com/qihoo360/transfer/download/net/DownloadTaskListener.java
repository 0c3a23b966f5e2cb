package com.qihoo360.transfer.download.net;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.ui.activity.MainTabActivity;
import com.qihoo360.transfer.util.DownloadRecord;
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
		DownloadRecord mDownloadTask = new DownloadRecord();
		mDownloadTask.setPackageName(data2.getPackageName());
		mDownloadTask.setPath(data2.getPath());
		mDownloadTask.setTotalSize(data2.getTotalSize());
		mDownloadTask.setDownloadedSize(data2.getDownloadedSize());
		mDownloadTask.setStatus(data2.getStatus());
		mDownloadTask.setWebLink(data2.getWebLink());
		DownloadTaskManager.getInstance(TransferApplication.getInstance()).saveRecord(mDownloadTask);
		MainTabActivity.getInstance().updateRightButton(true);
	}

	@Override
	public void onTaskChanged(DownloadTask data1, TaskEvent data2) {
		DownloadRecord mDownloadTask = new DownloadRecord();
		mDownloadTask.setPackageName(data1.getPackageName());
		mDownloadTask.setPath(data1.getPath());
		mDownloadTask.setDownloadedSize(data1.getDownloadedSize());
		mDownloadTask.setTotalSize(data1.getTotalSize());
		mDownloadTask.setStatus(data1.getStatus());
		mDownloadTask.setWebLink(data1.getWebLink());
		DownloadTaskManager.getInstance(TransferApplication.getInstance()).saveRecord(mDownloadTask);
		if(data1.getTotalSize() == data1.getDownloadedSize()){
		
		}
		
	}

	@Override
	public void onTaskDeleted(DownloadTask data2) {
		
	}

}
