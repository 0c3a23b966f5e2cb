/*
 * Opens the system accessibility settings screen when a dialog button is pressed, starting it from
 * the held ReceiveSoftActivity; the button index is ignored.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class AccessibilitySettingsClickListener implements DialogInterface.OnClickListener{
	private final ReceiveSoftActivity activity;
	
	AccessibilitySettingsClickListener(ReceiveSoftActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
	    activity.startActivity(intent);
	}

}
