/*
 * On click, gives every item state 3 and stage 0 and saves each one. It then nulls the item list,
 * clears the view map, removes all item views and dismisses the dialog.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class ClearAllConfirmClickListener implements DialogInterface.OnClickListener {
	final ChangeDMActivity activity;

	ClearAllConfirmClickListener(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int itemcount = activity.items.size();
		for (int i = 0; i < itemcount; i++) {
			DownloadItem item = activity.items.get(i);
			item.state = 3;
			item.stage = 0;
			activity.downloadManager.saveApp(item);
		}
		// The list becomes null rather than empty, so later code must check activity.items for
		// null before using it.
		activity.items = null;
		activity.viewById.clear();
		activity.itemContainer.removeAllViews();
		activity.dialog.dismiss();
	}
}
