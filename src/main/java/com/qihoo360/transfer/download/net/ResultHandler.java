package com.qihoo360.transfer.download.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 在主线程把DownloadUrlTask的消息转成DownloadCallback的结果
 */
class ResultHandler extends Handler {

	private final DownloadCallback callback;

	ResultHandler(DownloadCallback callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (callback == null) {
			return;
		}
		List list = msg.obj instanceof List ? (List) msg.obj : new ArrayList();
		switch (msg.what) {
		case 10001:
		case 10005:
			callback.onResult("0", list);
			break;
		case 10002:
			callback.onResult("1", list);
			break;
		case 10003:
			callback.onResult("2", list);
			break;
		default:
			break;
		}
	}
}
