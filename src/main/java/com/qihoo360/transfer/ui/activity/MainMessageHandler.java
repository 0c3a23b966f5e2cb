/*
 * Handler on the given looper that, after normal dispatch, turns message code 111 into
 * updateRightButton(true) and 112 into updateRightButton(false), and ignores all other codes.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainMessageHandler extends Handler {

	final MainTabActivity activity;

	MainMessageHandler(MainTabActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		switch (msg.what) {
		case 111:
			activity.updateRightButton(true);
			break;
		case 112:
			activity.updateRightButton(false);
			break;
		default:
			break;
		}
	}

}
