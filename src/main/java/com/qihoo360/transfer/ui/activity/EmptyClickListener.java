/*
 * Dialog click listener that does nothing, so the button it is attached to only performs the
 * dialog's default closing.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener{
	private final ReceiveSoftActivity activity;
	
	EmptyClickListener(ReceiveSoftActivity act){
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
