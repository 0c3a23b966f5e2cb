/*
 * On click, removes every item whose stage is neither 30 nor 70. Each one is marked removed, saved
 * with state 3 and stage 0, and its view is taken out of the container and the view map. The list
 * is then rebuilt from the kept items. The first section is hidden when no kept item has
 * sourceType 1000, and the second when no kept item has another source.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class RemoveFinishedClickListener implements DialogInterface.OnClickListener {
	final ChangeDMActivity activity;

	RemoveFinishedClickListener(ChangeDMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int size = activity.items.size();
		for (int i = 0; i < size; i++) {
			DownloadItem item = activity.items.get(i);
			// For example, an item at stage 30 or 70 is kept and gets removed reset to false. A
			// stage 0 item is dropped.
			if (item.stage != 30 && item.stage != 70) {
				item.removed = true;
				item.state = 3;
				item.stage = 0;
				activity.downloadManager.saveApp(item);
				ChangeDownLoadView2 view = activity.viewById.get(item.itemId);
				activity.itemContainer.removeView(view);
				activity.viewById.remove(item.itemId);
			} else {
				item.removed = false;
			}
		}
		boolean hasMiaoChuanData = false;
		boolean hasOtherData = false;
		ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
		// This pass still reads the old list, using its original size, so it must come before the
		// clear below.
		for (int i = 0; i < size; i++) {
			DownloadItem item = activity.items.get(i);
			if (!item.removed) {
				items.add(item);
			}
		}
		activity.items.clear();
		activity.items = items;
		int itemSize = activity.items.size();
		for (int i = 0; i < itemSize; i++) {
			// Source type 1000 counts toward the first section, and every other value toward the
			// second.
			if (activity.items.get(i).sourceType == 1000) {
				hasMiaoChuanData = true;
			} else {
				hasOtherData = true;
			}
		}

		if (!hasMiaoChuanData && activity.firstSection != null) {
			activity.firstSection.setVisibility(View.GONE);
		}
		if (!hasOtherData && activity.secondSection != null) {
			activity.secondSection.setVisibility(View.GONE);
		}

		activity.dialog.dismiss();
	}
}
