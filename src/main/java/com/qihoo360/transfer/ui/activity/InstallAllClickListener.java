/*
 * Dialog button handler that starts installing every app by calling
 * ReceiveSoftActivity.installAllApp; InstallAllViewClickListener does the same from a plain view
 * click.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class InstallAllClickListener implements DialogInterface.OnClickListener{
	
	private final ReceiveSoftActivity activity;
	
	InstallAllClickListener(ReceiveSoftActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.installAllApp();
	}

}
