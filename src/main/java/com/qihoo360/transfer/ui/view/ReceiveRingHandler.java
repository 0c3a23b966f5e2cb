/*
 * Redraws the receive ring view every 80 ms on the given looper while finished is true. When the
 * handler finds currentRing below zero, it resets it to ringCount and the next frame waits 1000
 * ms.
 */
package com.qihoo360.transfer.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ReceiveRingHandler extends Handler {

	final DiffuseReceiveRingView ringView;
	
	ReceiveRingHandler(DiffuseReceiveRingView ringView, Looper looper) {
		super(looper);
		this.ringView = ringView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (ringView.currentRing < 0) {
				ringView.currentRing = ringView.ringCount;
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
