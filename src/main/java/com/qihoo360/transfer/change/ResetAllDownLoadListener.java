/*
 * Dialog button that applies choice 0 to every mainList item in state 1 that still needs
 * downloading. It saves each choice through the controller's savePageInfo and refreshes that
 * item's view from its stage and byte counts. readyList is created if needed and emptied first,
 * and the dialog is dismissed last.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * dialog选项一监听器
 *
 */
class ResetAllDownLoadListener implements DialogInterface.OnClickListener {
	final ChangePrerequisitesDownLoadActivity activity;

	ResetAllDownLoadListener(ChangePrerequisitesDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int len = activity.mainList.size();
		if (activity.readyList == null) {
			activity.readyList = new ArrayList<DownloadItem>();
		}
		activity.readyList.clear();
		DownloadItem item;
		for (int i = 0; i < len; i++) {
			item = activity.mainList.get(i);
			// Items in any other state, or with nothing left to download, keep their current
			// choice and view.
			if (item.state != 1
					|| !item.needsDownload()) {
				continue;
			}
			item.choice = 0;
			activity.controller.savePageInfo(item.itemId, 0);
			if (activity.viewMap != null) {
				if (activity.viewMap.indexOfKey(item.itemId) >= 0) {
					ChangeDownLoadView2 downLoadView = activity.viewMap.get(item.itemId);
					downLoadView.setChangeItem(item);
					int percent = (int) (item.downloadedBytes * 100L / item.totalSize);
					downLoadView.setState(item.stage, percent);
				}
			}
		}
		activity.dialog.dismiss();
	}

}
