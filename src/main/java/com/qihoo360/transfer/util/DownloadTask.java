/*
 * Plain model for one row of the download task table, filled by the manager's query methods
 * through setters and turned back into column values by toContentValues. The url, localPath,
 * fileName, fileSize, downloadSize and downloadState fields have package visibility, so the
 * manager reads them directly when building its update statements. The url acts as the lookup key
 * for every update and delete.
 */
package com.qihoo360.transfer.util;

import android.content.ContentValues;

/**
 * 下载任务Model
 * 
 */
public class DownloadTask {

	/**
	 * Set only when a task is read from the database; toContentValues leaves it out, so SQLite
	 * assigns it on insert and updates never change it.
	 */
	private int id;

	private String fileId;

	private String fileType;

	private String fileVersion;

	/**
	 * Used as the match key in the manager's update, query and delete statements.
	 */
	String url;

	private String iconUrl;

	String localPath;

	String fileName;

	private String showName;

	private String otherName;

	long fileSize;

	long downloadSize;

	private String sourceType;

	private String fileDesc;

	/**
	 * The manager reads states 1, 4 and 5 and writes 0 and 6, all as plain integers.
	 */
	int downloadState;

	private String unknownFile;

	private String data1;
	private String data2;
	private String data3;

	public void setId(int id) {
		this.id = id;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setUnknownFile(String unknownFile) {
		this.unknownFile = unknownFile;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	public String getFileVersion() {
		return fileVersion;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getOtherName() {
		return otherName;
	}

	public String getShowName() {
		return showName;
	}

	/**
	 * Maps every field except id onto its column. Passing the result to an update therefore
	 * overwrites all other columns, including url, with this object's values, nulls included.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(DownloadTaskManager.KEY_FILE_ID, fileId);
		values.put(DownloadTaskManager.KEY_FILE_TYPE, fileType);

		values.put(DownloadTaskManager.KEY_FILE_VERSION, fileVersion);
		values.put(DownloadTaskManager.KEY_URL, url);
		values.put(DownloadTaskManager.KEY_ICON_URL, iconUrl);
		values.put(DownloadTaskManager.KEY_LOCAL_PATH, localPath);
		values.put(DownloadTaskManager.KEY_FILE_NAME, fileName);
		values.put(DownloadTaskManager.KEY_SHOW_NAME, showName);
		values.put(DownloadTaskManager.KEY_OTHER_NAME, otherName);
		values.put(DownloadTaskManager.KEY_FILE_SIZE, fileSize);
		values.put(DownloadTaskManager.KEY_DOWNLOAD_SIZE, downloadSize);
		values.put(DownloadTaskManager.KEY_SOURCE_TYPE, sourceType);
		values.put(DownloadTaskManager.KEY_FILE_DESC, fileDesc);
		values.put(DownloadTaskManager.KEY_DOWNLOAD_STATE, downloadState);
		values.put(DownloadTaskManager.KEY_UNKNOWN_FILE, unknownFile);

		values.put(DownloadTaskManager.KEY_DATA1, data1);
		values.put(DownloadTaskManager.KEY_DATA2, data2);
		values.put(DownloadTaskManager.KEY_DATA3, data3);

		return values;
	}

}
