/*
 * Clears MoreActivity.pressAgain on every message it handles, whatever its code.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class ResetFlagHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		MoreActivity.pressAgain = false;
	}

}
