/*
 * View click handler that calls ReceiveSoftActivity.installAllApp, the same action
 * InstallAllClickListener triggers from a dialog button.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

class InstallAllViewClickListener implements View.OnClickListener{
	
	private final ReceiveSoftActivity activity;
	
	InstallAllViewClickListener(ReceiveSoftActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.installAllApp();
	}

}
