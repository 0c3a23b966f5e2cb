/*
 * Dialog button handler that hands its bound item to the activity's onItemStarted. It dismisses no
 * dialog itself.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class ItemActionClickListener implements DialogInterface.OnClickListener {
	final ChangeDMActivity activity;
	final DownloadItem item;
	ItemActionClickListener(ChangeDMActivity activity, DownloadItem item) {
		this.activity = activity;
		this.item = item;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onItemStarted(item);
	}
}
