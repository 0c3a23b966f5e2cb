/*
 * On cancel, closes the dialog and treats the item as having choice 1. It then starts the download
 * and sets an empty page status for the item's id.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class ItemStateOnCancelListener implements DialogInterface.OnCancelListener {
	final ChangeDMActivity activity;
	final DownloadItem item;

	ItemStateOnCancelListener(ChangeDMActivity activity, DownloadItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dialog.dismiss();
		// The literal 1 is passed because item.choice is only set on the next line.
		activity.updateItemState(item.itemId, item.state, item.stage, 1);
		item.choice = 1;
		activity.downloadManager.startDownApp(item);
		activity.downloadManager.setPageStatus("", item.itemId);
	}
}
