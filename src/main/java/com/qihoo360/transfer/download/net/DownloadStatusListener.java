/*
 * Reacts to download-engine file events: failures are logged by reason, and a completed download
 * is recorded in DownloadTaskManager and then installed. When WifiConfigStore reports auto-install
 * as enabled, installation queues an InstallTask; otherwise it opens the system package installer.
 * DownloadManager registers one instance with DownloadControl, and the other callbacks here are
 * empty.
 */
package com.qihoo360.transfer.download.net;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.settings.WifiConfigStore;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;

import java.io.File;

import org.zendezo.core.DownloadTask;
import org.zendezo.core.event.DownloadException;
import org.zendezo.core.event.adapter.DownloadStatusAdapter;

class DownloadStatusListener extends DownloadStatusAdapter{
	final DownloadManager owner;
	DownloadStatusListener(DownloadManager outer) {
		super();
		owner = outer;
	}

	@Override
	public void onProgressUpdate(DownloadTask data1) {
	}

	@Override
	public void onDownloadFailed(String data1, DownloadTask data2, DownloadException data3) {
		//下载任务失败
		String failReason = data3.getFailReason();
		String url = data3.getUrl();
		// The reason is compared against the DownloadException constants. Any other reason falls
		// through to the detailed log in the final branch.
		if (DownloadException.ERROR_URL.equals(failReason)) {//url错误
			Log.e("DownLoadManager", "url错误!!!");
		}else if(DownloadException.ERROR_NO_SPACE.equals(failReason)){//存储空间不足
			Log.e("DownLoadManager", "存储空间不足!!!");
		}else if(DownloadException.ERROR_NO_NETWORK.equals(failReason)){//不能访问网络
			Log.e("DownLoadManager", "无法访问网络!!!");
		}
		else if(DownloadException.ERROR_TIMEOUT.equals(failReason)){
			Log.e("DownLoadManager", "连接超时!!!");
		}
		else{
			try{
				// If getCause returns null, the getMessage call on it throws, and the catch logs
				// that exception instead of the URL line.
				Throwable failCause = data3.getCause();
				Log.e("DownLoadManager", "[FAILED][url]" +url+ "  failed reason:" + data3.getMessage()
	                             +"  failCause:" +failCause.getMessage());
			}catch(Exception e){
				Log.e("DownLoadManager", "[FAILED][url][error]" + e);
			}
		}
	}

	@Override
	public void onDownloadConnected(DownloadTask data1) {
	}

	@Override
	public void onDownloadCompleted(DownloadTask data2) {
		//下载任务成功
		com.qihoo360.transfer.util.DownloadTask mDownloadTask = new com.qihoo360.transfer.util.DownloadTask();
		mDownloadTask.setDownloadSize(data2.getDownloadedSize());
		mDownloadTask.setLocalPath(data2.getPath());
		mDownloadTask.setFileName(data2.getFileName());
		mDownloadTask.setFileSize(data2.getTotalSize());
		mDownloadTask.setDownloadState(data2.getStatus());
		mDownloadTask.setUrl(data2.getUrl());
		// Stores the engine's final size, state and path for this URL before the record is read
		// back, so the read below sees them.
		DownloadTaskManager.getInstance(TransferApplication.getInstance()).updateDownloadSizeAndState(mDownloadTask);
		com.qihoo360.transfer.util.DownloadTask downLoadTaskRecod = DownloadTaskManager
				.getInstance(TransferApplication.getInstance())
				.getTaskByUrl(data2.getUrl());
		// Path and file name come from the stored record, not from the engine task. The method
		// stops without installing if no file exists at that path.
		String filePath = downLoadTaskRecod.getLocalPath() + File.separator
				+ downLoadTaskRecod.getFileName();
		if(TextUtils.isEmpty(filePath)){
			return ;
		}
		File apkFile = new File(filePath);
		if (!apkFile.exists()) {
			return;
		}
		if (WifiConfigStore.isAutoInstallEnabled()) {
			InstallTask installTask = new InstallTask();
			installTask.apkPath = filePath;
			installTask.packageName = downLoadTaskRecod.getOtherName();
			InstallTaskManager.getInstance().addInstallTask(installTask);
		}else{
			// Sets a true flag in the autoinstll preferences, keyed by the application's localIp,
			// before handing the file to the installer.
			SharedPreferences.Editor editor = TransferApplication.getInstance().getSharedPreferences("autoinstll", 0).edit();  
	        editor.putBoolean(TransferApplication.getInstance().localIp, true);  
	        editor.commit();  
			Uri apkUri = Uri.fromFile(apkFile);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(apkUri,
					"application/vnd.android.package-archive");
			// Required because the activity is started from the application context, which has no
			// activity task of its own.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			TransferApplication.getInstance().startActivity(installIntent);
		}
	}

	@Override
	public void onDownloadRemoved(DownloadTask data2) {
	}

	@Override
	public void onDownloading(DownloadTask data2, float data3, long data4) {
	}

	@Override
	public void onStatusChanged(DownloadTask data2, int data3) {
	}

	@Override
	public void onDownloadPrepare(DownloadTask data2) {
	}

}
