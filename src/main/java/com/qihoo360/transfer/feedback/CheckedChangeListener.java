/*
 * Keeps the log checkbox unchecked whenever the transfer Log folder holds no matching files; each
 * check or uncheck runs a fresh directory scan through getLogFiles.
 */
package com.qihoo360.transfer.feedback;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.getLogFiles().size() <= 0) {
			activity.logCheckBox.setChecked(false);
		}
	}
	
	final FeedBackActivity activity;
	CheckedChangeListener(
			FeedBackActivity activity) {
		this.activity = activity;
	}
}
