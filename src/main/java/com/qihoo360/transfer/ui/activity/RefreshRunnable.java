/*
 * Runnable that restarts the load task for the current path and file type, so the listing is
 * loaded again.
 */
package com.qihoo360.transfer.ui.activity;

class RefreshRunnable implements Runnable {
	
	final NetDiskUploadSelectListActivity activity;
	
	RefreshRunnable(NetDiskUploadSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startLoadTask(activity, activity.currentPath, activity.fileType);
	}

}
