/*
 * Cancel listener with an empty onCancel, letting a dialog be cancelled without triggering any
 * ReceiveSoftActivity behavior.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EmptyCancelListener3 implements DialogInterface.OnCancelListener{
	
	private final ReceiveSoftActivity activity;
	
	EmptyCancelListener3(ReceiveSoftActivity act){
		this.activity = act;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
   	}

}
