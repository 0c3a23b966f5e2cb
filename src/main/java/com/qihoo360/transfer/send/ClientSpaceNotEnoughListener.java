/*
 * Turns a space-shortage result from the transfer API into a main-thread handler message on the
 * owning SendDataCenter. Result index 105 posts SPACE_NOT_ENOUGH, index 106 posts
 * SPACE_NOT_ENOUGH_SPECIAL, and any other index is ignored.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.callback.ResultListener;

class ClientSpaceNotEnoughListener implements ResultListener {
	final SendDataCenter owner;

	ClientSpaceNotEnoughListener(SendDataCenter owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(IndexedValue ncr) {
		Log.i("ToSendDataCenter", "mClientSpaceNotEnoughMsgReceiver onMessageReceived");

		if (ncr.index == 105) {
			owner.handler.sendEmptyMessage(SendDataCenter.SPACE_NOT_ENOUGH);
		} else if (ncr.index == 106) {
			owner.handler.sendEmptyMessage(SendDataCenter.SPACE_NOT_ENOUGH_SPECIAL);
		}
	}
}
