package com.qihoo360.transfer.download.net;

/**
 * 服务器返回的一个应用的下载信息
 */
public class NetAppInfo {
	public String packageName;
	public String name;
	public String downloadUrl;
	public String originalUrl = "";
	public long size;
	public String iconUrl;
	public String versionName;
	public String versionCode;
	public String versionDesc;
	public String fileName;
	public String extra = "";
}
