/*
 * Message 0 redraws the water-wave progress and, while animating is true, posts itself again 60 ms
 * later, which forms a repeating redraw loop.
 */
package com.qihoo360.transfer.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WaterWaveHandler extends Handler {
	
	final XUIWaterWaveProgress progress;
	
	WaterWaveHandler(XUIWaterWaveProgress progress, Looper looper) {
		super(looper);
		this.progress = progress;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			progress.invalidate();
			if (progress.animating) {
				progress.handler.sendEmptyMessageDelayed(0, 60);
			}
			break;
		}
	}
	
}
