/*
 * Callback that receives one ResultCode integer for a hotspot request.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

/**
 * 热点操作结果回调。
 */
public interface ResultListener {
	void onResult(int resultCode);
}
