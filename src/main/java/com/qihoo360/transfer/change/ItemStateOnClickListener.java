/*
 * On click, closes the dialog and sets the item's choice to 1. It then updates the item's view,
 * starts the download and sets an empty page status for its id.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class ItemStateOnClickListener implements DialogInterface.OnClickListener {
	final ChangeDMActivity activity;
	final DownloadItem item;

	ItemStateOnClickListener(ChangeDMActivity activity, DownloadItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
		// The choice is set before updateItemState, so the view receives 1.
		item.choice = 1;
		activity.updateItemState(item.itemId, item.state, item.stage, item.choice );
	
		activity.downloadManager.startDownApp(item);
		activity.downloadManager.setPageStatus("", item.itemId);
	}
}
