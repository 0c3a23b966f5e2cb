/*
 * List item click handler that passes the clicked position to the activity's openItem; the view
 * and the row id are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class UploadItemClickListener implements AdapterView.OnItemClickListener {
	
	final NetDiskUploadSelectListActivity activity;
	
	UploadItemClickListener(NetDiskUploadSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.openItem(position);
	}

}
