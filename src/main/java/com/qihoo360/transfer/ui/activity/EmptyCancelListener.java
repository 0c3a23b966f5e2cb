/*
 * Cancel listener whose onCancel is empty, so cancelling the dialog only closes it and has no
 * effect on ReceiveSoftActivity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EmptyCancelListener  implements DialogInterface.OnCancelListener{
	private final ReceiveSoftActivity activity;
	
	EmptyCancelListener(ReceiveSoftActivity act){
		this.activity = act;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
