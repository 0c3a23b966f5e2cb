/*
 * Handles the result code of the app-list request by updating the activity's items and
 * selectedIndex, then signals MSG_FINISHED. Once selectedIndex is 2, all later results are
 * ignored.
 */
package com.qihoo360.transfer.change;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.DownloadCallback;

import java.util.List;

class ListLoadCallback implements DownloadCallback {
	final ChangeDMActivity activity;
	ListLoadCallback(ChangeDMActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onResult(String state, List list) {
		if (activity.selectedIndex != 2) {
			// Code "0" appends the list to the current items and ends loading with index 2.
			if (state.equals("0")) {
				Log.e("", "has miaochuan shuju");
				activity.appendItems(list);
				activity.refreshList();
				activity.selectedIndex = 2;
				activity.handler.sendEmptyMessage(ChangeController.MSG_FINISHED);
			} else if (state.equals("1")) {
				Log.e("DownLoadLin", "[error][pkg is null]state = 1 ");
				activity.handler.sendEmptyMessage(ChangeController.MSG_FINISHED);
				activity.selectedIndex = 2;
			} else if (state.equals("2")) {
				// Code "2" replaces the items only on its first arrival. Index 1 still lets a
				// later "0" append.
				if (activity.selectedIndex != 1) {
					Log.e("", "no miaochuan shuju");
					activity.setItems(list);
					activity.refreshList();

					activity.selectedIndex = 1;
					activity.handler.sendEmptyMessage(ChangeController.MSG_FINISHED);
				}
			} else {
				activity.handler.sendEmptyMessage(ChangeController.MSG_FINISHED);
				activity.selectedIndex = 2;
				Log.e("DownLoadLin", "state = " + state);
			}
		}
	}
}
