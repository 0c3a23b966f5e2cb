/*
 * Behaves the same as AccessibilitySettingsClickListener: any button press on its dialog starts
 * the accessibility settings screen from the held ReceiveSoftActivity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class AccessibilitySettingsClickListener2	 implements DialogInterface.OnClickListener{
	private final ReceiveSoftActivity activity;
	
	AccessibilitySettingsClickListener2(ReceiveSoftActivity act) {
		activity = act;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
	    activity.startActivity(intent);
	}

}
