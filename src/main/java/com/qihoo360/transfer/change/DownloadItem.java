/*
 * Holds one app download's metadata and progress as public mutable fields. The activity's
 * listeners and the download manager read and write these fields directly. needsDownload compares
 * the local file with totalSize and sets downloadedBytes as a side effect.
 */
package com.qihoo360.transfer.change;

import java.io.File;

public class DownloadItem {

	/**
	 * 应用描述
	 **/
	public String name = "";
	/**
	 * 下载地址
	 **/
	public String url = "";
	/**
	 * 原始下载地址
	 **/
	public String originalUrl = "";
	/**
	 * 版本名称
	 **/
	public String versionName = "";
	/**
	 * 图片地址
	 **/
	public String iconUrl = "";
	/**
	 * 文件大小
	 **/
	public long totalSize = 0;
	/**
	 * 来自文件源的类型
	 **/
	public int sourceType = -1;
	/**
	 * MD5
	 **/
	public String md5 = "";
	/**
	 * 签名
	 **/
	public String signature = "";
	/**
	 * 错误代码
	 **/
	public int errorCode = -1;
	/**
	 * 优先级
	 **/
	public int priority = -1;
	/**
	 * 重试次数
	 **/
	public int retryCount = -1;
	/**
	 * 判断是否被删除，内建属性
	 **/
	public boolean removed = false;
	/**
	 * 下载路径，内建属性
	 **/
	public String filePath = "";

	/**
	 * 版本号，内建属性
	 **/
	public int versionCode = 0;

	/**
	 * 最后修改时间，内建属性
	 **/
	public long lastModified = 0;
	/**
	 * 用户选择，内建属性
	 **/
	public int userChoice = 0;
	/**
	 * 扩展属性，内建属性
	 **/
	public String extra = "";
	/**
	 * 安装状态，内建属性
	 **/
	public int installStatus = 0;
	/**
	 * 该条记录下载对应的序号
	 */
	public int itemId = 0;
	/**
	 * 下载阶段
	 */
	public int stage = 0;
	/**
	 * 下载状态
	 */
	public int state = 0;
	/**
	 * 用户选择
	 */
	public int choice = 0;
	/**
	 * 重试次数
	 */
	public int attempts = 0;
	/**
	 * 描述
	 */
	public String description = "";
	/**
	 * 已下载量
	 */
	public long downloadedBytes;

	/**
	 * Returns false and sets downloadedBytes to totalSize when filePath names a regular file of
	 * exactly totalSize bytes. For a file of any other size it sets downloadedBytes to 0 and
	 * returns true. It also returns true, without touching downloadedBytes, when the path is set
	 * but no file is there. A null or empty filePath returns false.
	 */
	public boolean needsDownload() {
		url.lastIndexOf("/");
		if (this.filePath != null && !"".equals(this.filePath)) {
			File file = new File(this.filePath);
			if (file.exists() && !file.isDirectory()) {
				// For example, with totalSize 5,000 a 5,000-byte file counts as done, while a
				// 4,000-byte file restarts from 0.
				if (file.length() == this.totalSize) {
					this.downloadedBytes = this.totalSize;
					return false;
				} else {
					this.downloadedBytes = 0;
				}
			}
			return true;
		}
		return false;
	}
}
