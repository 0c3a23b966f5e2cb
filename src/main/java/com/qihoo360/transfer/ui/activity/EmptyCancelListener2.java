/*
 * Cancel listener that takes no action when its dialog is cancelled; the platform's own cancel
 * handling is all that happens.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EmptyCancelListener2 implements DialogInterface.OnCancelListener{
	
	private final ReceiveSoftActivity activity;
	
	EmptyCancelListener2(ReceiveSoftActivity act){
		this.activity = act;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {

	}

}
