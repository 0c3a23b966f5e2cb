/*
 * Centers the send rings on the send device icon, in coordinates relative to the parent's top less
 * the status bar, and sizes the rings from the icon's height. The listener unregisters and sets
 * animating only once step, count and both center coordinates are nonzero; otherwise it tries
 * again on the next layout.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.ViewTreeObserver;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DensityUtil;

class SendRingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final DiffuseSendRingView ringView;
	
	SendRingLayoutListener(DiffuseSendRingView view) {
		this.ringView = view;
	}

	@Override
	public void onGlobalLayout() {
		View containerView = (View) ringView.getParent();
		View icon = containerView.findViewById(R.id.send_device_icon);
		int[] position = new int[2];
		icon.getLocationOnScreen(position);
		int left = position[0];
		int top = position[1];
		
		int statusBarHeight = DensityUtil.getStatusBarHeight(ringView.context, ringView);
		top = top - ((View) ringView.getParent()).getTop() - statusBarHeight;
		
		// device icon position
		ringView.centerX = left + icon.getWidth() / 2; 
		ringView.centerY = top + icon.getHeight() / 2;
		
		ringView.ringStep = icon.getHeight() * 3 / 5;
		// The count is the parent's height less the icon height, divided by the step; a parent 900
		// px high and an icon 100 px high give a step of 60 and 800 / 60 = 13 rings.
		ringView.ringCount = ringView.ringStep == 0 ? 0 : (((View) ringView.getParent()).getBottom() - icon.getHeight() - ((View) ringView.getParent()).getTop())/ ringView.ringStep;
		
		if (ringView.ringStep != 0 && ringView.ringCount != 0 && ringView.centerX != 0 && ringView.centerY != 0) {
			ringView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			ringView.animating = true;
		}
	}
}
