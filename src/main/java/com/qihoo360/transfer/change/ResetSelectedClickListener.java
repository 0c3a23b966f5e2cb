/*
 * On click, handles each item in state 1 whose file still needs downloading. Its choice is reset
 * to 0, saved with savePageInfo, and its view is redrawn if one exists. The dialog is then
 * dismissed.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class ResetSelectedClickListener implements DialogInterface.OnClickListener {
	final ChangeDMActivity activity;

	ResetSelectedClickListener(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int size = activity.items.size();
		for (int i = 0; i < size; i++) {
			DownloadItem item = activity.items.get(i);
			// needsDownload runs before the percentage is computed, so downloadedBytes matches the
			// file on disk.
			if (item.state == 1 && item.needsDownload()) {
				item.choice = 0;
				activity.downloadManager.savePageInfo(item.itemId, 0);
				// Items with no entry in viewById keep their saved choice but get no view update.
				if (activity.viewById != null && activity.viewById.indexOfKey(item.itemId) >= 0) {
					ChangeDownLoadView2 view = activity.viewById.get(item.itemId);
					view.setChangeItem(item);
					view.setState(item.stage, (int) (item.downloadedBytes * 100l / item.totalSize));
				}
			}
		}
		activity.dialog.dismiss();
	}
}
