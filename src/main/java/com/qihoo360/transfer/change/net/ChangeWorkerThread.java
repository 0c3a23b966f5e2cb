package com.qihoo360.transfer.change.net;

import com.qihoo360.transfer.change.ChangeUtils;
import com.qihoo360.transfer.change.DownloadItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Checks that the download folder has room for what the stored, unfinished downloads still need,
 * and tells the screen through setWifiOnly: true (message 28: it starts its waiting downloads
 * again) or false (message 29).
 */
class ChangeWorkerThread extends Thread {
	final ChangeManager owner;

	ChangeWorkerThread(ChangeManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		long needed = 0;
		ArrayList items = owner.callback.queryTasks(null);
		if (items != null) {
			for (Object obj : items) {
				DownloadItem item = (DownloadItem) obj;
				// stage 30: downloaded, 70: installed
				if (item.stage != 30 && item.stage != 70) {
					needed += Math.max(0, item.totalSize - item.downloadedBytes);
				}
			}
		}
		File folder = new File(ChangeUtils.getDownloadAppPath(""));
		owner.callback.setWifiOnly(folder.getUsableSpace() >= needed);
	}
}
