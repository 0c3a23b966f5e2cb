/*
 * Dialog click listener whose onClick is empty, giving a button that only closes its dialog
 * without further work.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class EmptyClickListener3 implements DialogInterface.OnClickListener{

	private final ReceiveSoftActivity activity;
	 
	EmptyClickListener3(ReceiveSoftActivity act) {
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
