/*
 * Handles the peer's reply to the send-list command. On result index 102 with value
 * "requestSendData" it posts RUN_STEPS carrying 2000 to the owner's handler, sets retryCount to 6
 * and schedules assembleTask to run after 500 ms.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.callback.ResultListener;

class SendFilesRequestListener implements ResultListener {
	final SendDataCenter owner;

	SendFilesRequestListener(SendDataCenter owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(IndexedValue ncr) {
		Log.i("ToSendDataCenter", "mRequestSendFilesMsgReceiver onMessageReceived");

		if (ncr == null) {
			return;
		} else if (ncr.index != 102) {
			return;
		}
		if (owner.assembling) {
			return;
		}
		try {
			// The guard is set before the content check, so any index-102 reply blocks later ones
			// until a reset clears assembling. A value that is not a String is ignored through the
			// caught ClassCastException.
			owner.assembling = true;
			String content = (String) ncr.value;
			if ("requestSendData".equals(content)) {
				owner.sendPrepareTime(2000);
				owner.retryCount = 6;
				owner.handler.postDelayed(owner.assembleTask, 500);
				Log.i("ToSendDataCenter", "assembleSendList end");
			}
		} catch (ClassCastException e) {
		}
	}
}
