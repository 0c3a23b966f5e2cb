/*
 * Click listener with an empty body; a button wired to it changes no ReceiveSoftActivity state,
 * and the dialog closes through the platform's default button handling.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : EmptyClickListener2.java
 */

class EmptyClickListener2 implements DialogInterface.OnClickListener{
	
	private final ReceiveSoftActivity activity;
	
	EmptyClickListener2(ReceiveSoftActivity act){
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
