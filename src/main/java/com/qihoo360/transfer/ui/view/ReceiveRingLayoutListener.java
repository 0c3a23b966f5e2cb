/*
 * Centers the receive rings on the device icon, measured from the parent's top less the status
 * bar, and sizes the rings from the icon's height. The listener unregisters and sets animating
 * only when step, count and center are all nonzero; otherwise it retries on the next layout.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.ViewTreeObserver;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DensityUtil;

class ReceiveRingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final DiffuseReceiveRingView ringView;
	
	ReceiveRingLayoutListener(DiffuseReceiveRingView view) {
		this.ringView = view;
	}

	@Override
	public void onGlobalLayout() {
		View view = (View) ringView.getParent(); 
		View icon = view.findViewById(R.id.device_icon);
		int[] position = new int[2];
		icon.getLocationOnScreen(position);
		int left = position[0];
		int top = position[1];
		
		int statusBarHeight = DensityUtil.getStatusBarHeight(ringView.context, ringView);
		top = top - ((View) ringView.getParent()).getTop() - statusBarHeight;
		
		ringView.centerX = left + icon.getWidth() / 2; 
		ringView.centerY = icon.getHeight() / 2 + top;
		ringView.ringStep = icon.getHeight() * 3 / 5;
		// An icon 100 px high with top at 250 gives a step of 60 and 250 / 60 + 1 = 5 rings.
		ringView.ringCount = ringView.ringStep == 0 ? 0 : top /ringView.ringStep + 1;
		ringView.currentRing = ringView.ringCount;
		
		if (ringView.ringStep != 0 && ringView.ringCount != 0 && ringView.centerX != 0 && ringView.centerY != 0) {
			ringView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			ringView.animating = true;
		}
	}
}
