/*
 * On a button press, removes pending resendRunnable posts from ReceiveFinishActivity's handler and
 * then stops BackgroundTransferService; the activity itself is not finished here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.cloneit.BackgroundTransferService;

class StopServiceClickListener implements DialogInterface.OnClickListener{
	
	private final ReceiveFinishActivity activity;
	
	StopServiceClickListener(ReceiveFinishActivity act){
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handler.removeCallbacks(activity.resendRunnable);
		// Any Exception from creating the intent or calling stopService is caught and printed, so
		// the click handler does not throw it onward.
		try{
			Intent intent = new Intent();
			intent = new Intent(activity, BackgroundTransferService.class);
			activity.stopService(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
