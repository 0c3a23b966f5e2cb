/*
 * On click, marks every listed item with state 3 and stage 0 and saves each through the download
 * manager. It then drops the list, the view map and the item views, and closes the dialog.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class ClearAllClickListener implements DialogInterface.OnClickListener {
	final ChangeDMActivity activity;

	ClearAllClickListener(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int itemSize = activity.items.size();
		for (int i = 0; i < itemSize; i++) {
			DownloadItem item = activity.items.get(i);
			item.state = 3;
			item.stage = 0;
			activity.downloadManager.saveApp(item);
		}
		// From here on items is null, so later readers of activity.items have to check for null
		// first.
		activity.items = null;
		activity.viewById.clear();
		activity.itemContainer.removeAllViews();
		activity.dialog.dismiss();
	}
}
