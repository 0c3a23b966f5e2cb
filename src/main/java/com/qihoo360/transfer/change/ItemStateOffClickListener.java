/*
 * On click, closes the dialog and sets the item's choice to 0. It then shows the new state in the
 * item's view, starts the download and sets an empty page status for the item id.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class ItemStateOffClickListener implements DialogInterface.OnClickListener {
	final ChangeDMActivity activity;
	final DownloadItem item;

	ItemStateOffClickListener(ChangeDMActivity activity, DownloadItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
		// The choice is set before updateItemState, so the view is drawn with 0.
		item.choice = 0;
		activity.updateItemState(item.itemId, item.state, item.stage, item.choice);

		activity.downloadManager.startDownApp(item);
		activity.downloadManager.setPageStatus("", item.itemId);
	}
}
