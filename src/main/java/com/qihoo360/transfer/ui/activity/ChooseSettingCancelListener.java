/*
 * Handles cancelling a ChooseSettingActivity dialog; onCancel is empty, so cancelling triggers no
 * extra action.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class ChooseSettingCancelListener implements DialogInterface.OnCancelListener {
	
	final ChooseSettingActivity activity;
	
	ChooseSettingCancelListener(ChooseSettingActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
	}

}
