/*
 * Forwards results with index 104 to ReceiveDataCenter.handleFinish. Null values and any other
 * index are logged and ignored, as ConnectMessageReceiver does with index 100.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.callback.ResultListener;
import com.qihoo360.transfer.send.IndexedValue;
import com.qihoo360.transfer.send.ReceiveDataCenter;

final class EndMessageReceiver implements ResultListener {

	@Override
	public void onResult(IndexedValue value) {
		Log.i("ReceiveDataAcitivity", "sendEndMessageReceiver onMessageReceived");
		if (value != null && value.index == 104) {
			ReceiveDataCenter.getInstance().handleFinish(value);
		}

	}

}
