/*
 * Scrolls the path bar to pathLayout's right edge, read when the runnable runs, so the right end
 * of the path is in view.
 */
package com.qihoo360.transfer.ui.activity;

class ScrollRunnable implements Runnable {
	
	final NetDiskUploadSelectListActivity activity;
	
	ScrollRunnable(NetDiskUploadSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pathScroll.scrollTo(activity.pathLayout.getRight(), 0);
	}

}
