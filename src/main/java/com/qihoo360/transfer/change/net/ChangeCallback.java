/*
 * Callback interface between the networking classes and the app side: DownloadTask reports start,
 * progress, failure codes, finish and stop through it and asks it per item id whether to go on,
 * while PackageUploadThread hands it the server reply.
 */
package com.qihoo360.transfer.change.net;

import android.content.Context;

import com.qihoo360.transfer.change.DownloadItem;

import java.util.ArrayList;

public interface ChangeCallback {

	void onTaskStart(DownloadItem item);
	void onTaskProgressInt(DownloadItem item,int progress);
	int getNetState(int id);
	void onTaskProgress(DownloadItem item,long progress);
	void onTaskResult(DownloadItem item, boolean finished);
	ArrayList queryTasks(String templateName);
	Context getContext();
	void onTaskStop(DownloadItem item);
	boolean isPackageAllowed(String InstalledList);
	void onUploadResult(boolean needSlient);
	void setWifiOnly(boolean flag);
    String getTemplate(int mode);
    void onTaskRemoved(int id);
	int getTaskState(int id);
	void setItemFlag(int id, boolean isSilent);

 }
