/*
 * Message 0 redraws the water-drop progress and, while running is true, posts itself again 80 ms
 * later, which gives a redraw loop.
 */
package com.qihoo360.transfer.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WaterDropHandler extends Handler {
	
	final XUIWaterDropProgress progress;
	
	WaterDropHandler(XUIWaterDropProgress progress, Looper looper) {
		super(looper);
		this.progress = progress;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			progress.invalidate();
			if (progress.running) {
				progress.handler.sendEmptyMessageDelayed(0, 80);
			}
			break;
		}
	}
	
}
