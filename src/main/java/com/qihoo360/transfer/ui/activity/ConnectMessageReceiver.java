/*
 * Forwards results with index 100 to ReceiveDataCenter.handlePrepareMessage. Every call is logged,
 * and null values or any other index are dropped after the log line.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.callback.ResultListener;
import com.qihoo360.transfer.send.IndexedValue;
import com.qihoo360.transfer.send.ReceiveDataCenter;

final class ConnectMessageReceiver implements ResultListener {

	@Override
	public void onResult(IndexedValue value) {
		Log.i("ReceiveDataAcitivity", "prepareMessageReceiver onMessageReceived");
		if (value != null && value.index == 100) {
			ReceiveDataCenter.getInstance().handlePrepareMessage(value);
		}

	}

}
