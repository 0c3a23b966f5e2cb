/*
 * Redraws the send ring view every 80 ms on the given looper while finished is true. Once
 * currentRing passes ringCount, it is reset to 1 and the next frame waits 1000 ms.
 */
package com.qihoo360.transfer.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SendRingHandler extends Handler {

	final DiffuseSendRingView ringView;
	
	SendRingHandler(DiffuseSendRingView ringView, Looper looper) {
		super(looper);
		this.ringView = ringView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (ringView.currentRing > ringView.ringCount) {
				ringView.currentRing = 1;
				if (ringView.finished) {
					ringView.handler.sendEmptyMessageDelayed(0, 1000);
				}
			} else {
				ringView.invalidate();
				if (ringView.finished) {
					ringView.handler.sendEmptyMessageDelayed(0, 80);
				}
			}
			break;
		}
	}
}
