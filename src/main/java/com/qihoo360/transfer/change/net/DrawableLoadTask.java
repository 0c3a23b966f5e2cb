/*
 * Background job that downloads one item's image into the file cache and reports, by list
 * position, whether the download worked to the ImageCache listener.
 */
package com.qihoo360.transfer.change.net;

import com.qihoo360.transfer.change.DownloadItem;

class DrawableLoadTask implements Runnable {
	
	DrawableLoadTask(ImageCache owner, DownloadItem item, int position) {
		super();
		this.owner = owner;
		this.item = item;
		this.requestId = position;
	}
	
	final ImageCache owner;
	final DownloadItem item;
	final int requestId;
	
	@Override
	public void run() {
		// Only items with a versionCode below 1 are downloaded; any other item ends without a
		// callback.
		if (item.versionCode<1) {
			boolean result = owner.downloadFile(item.originalUrl);
			owner.listener.setItemFlag(requestId, result);
		}
	}
	
}
