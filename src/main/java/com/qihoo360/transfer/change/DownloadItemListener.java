/*
 * Callbacks for an item being started, changed or removed.
 */
package com.qihoo360.transfer.change;

public interface DownloadItemListener {
	void onItemStarted(DownloadItem item);

	void onItemChanged(DownloadItem item);

	void onItemRemoved(DownloadItem item);
}
