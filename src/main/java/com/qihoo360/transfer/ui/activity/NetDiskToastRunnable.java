/*
 * Runnable that shows the file-too-large toast using the application context, so it can be posted
 * to the UI thread from elsewhere.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.R;

class NetDiskToastRunnable implements Runnable {
	
	final NetDiskUploadSelectListActivity activity;
	
	NetDiskToastRunnable(NetDiskUploadSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity.getApplicationContext(), 
				R.string.netdisk_filesize_too_large,
				Toast.LENGTH_SHORT).show();
	}

}
