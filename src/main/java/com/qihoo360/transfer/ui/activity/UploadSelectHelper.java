/*
 * StorageChangeListener subclass that holds the upload activity; it overrides nothing, so all of
 * its behaviour comes from the parent class.
 */
package com.qihoo360.transfer.ui.activity;

import com.cloud.android.netdisk.storage.StorageChangeListener;

class UploadSelectHelper extends StorageChangeListener {
	
	final NetDiskUploadSelectListActivity activity;
	
	UploadSelectHelper(NetDiskUploadSelectListActivity activity) {
		this.activity = activity;
	}

}
