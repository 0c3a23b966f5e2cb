/*
 * Item view click handler for the upload list whose onClick is empty, so clicks on item subviews
 * have no effect.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.cloud.android.netdisk.view.OnItemViewClickListener;

class NoopItemClickListener implements OnItemViewClickListener {
	
	final NetDiskUploadSelectListActivity activity;
	
	NoopItemClickListener(NetDiskUploadSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v, int position) {
	}

}
