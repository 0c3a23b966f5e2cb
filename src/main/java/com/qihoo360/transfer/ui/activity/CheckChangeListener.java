/*
 * Forwards each item check toggle from the net-disk list view to the activity's setItemChecked,
 * passing the position and the new state and ignoring the view.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.cloud.android.netdisk.view.OnItemCheckedListener;

class CheckChangeListener implements OnItemCheckedListener {
	
	final NetDiskUploadSelectListActivity activity;
	
	CheckChangeListener(NetDiskUploadSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemChecked(int position, View v, boolean isChecked) {
		activity.setItemChecked(position, isChecked);
	}

}
