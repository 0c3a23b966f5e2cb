package com.qihoo360.transfer.download.net;

import java.util.List;

/**
 * 应用信息请求的结果：state为"0"成功，"1"没有要请求的包名，"2"请求失败（list为未取得下载地址的应用）
 */
public interface DownloadCallback {

	void onResult(String state, List list);
}
