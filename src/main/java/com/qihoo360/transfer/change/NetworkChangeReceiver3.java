/*
 * Reacts to connectivity broadcasts and acts only when the network type differs from the shared
 * ChangeController.DEFAULT_STATE. Unless loading has finished, it asks again for the app list
 * through ListLoadCallback. When items exist, it refreshes the views of items in state 1 and
 * chooses a dialog action by type. Type 1 dismisses the open dialog, 0 shows the retry dialog and
 * -1 the network error dialog. The last two happen only if some item is in state 1.
 */
package com.qihoo360.transfer.change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.transfer.download.net.DownloadConfig;

import java.util.ArrayList;

class NetworkChangeReceiver3 extends BroadcastReceiver {
	final ChangeDMActivity activity;
	NetworkChangeReceiver3(ChangeDMActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		int netWorkType = ChangeUtils.getNetworkType(activity.getApplicationContext());
		if (ChangeController.DEFAULT_STATE != netWorkType) {

			// The type is stored first, so a repeat broadcast with the same type changes nothing.
			ChangeController.DEFAULT_STATE = netWorkType;
			/* 有网络时重新请求列表 */
			if (activity.selectedIndex != 2) {
				// Any type of 0 or above asks for the list again; -1 does not.
				if (netWorkType >= 0) {
					DownloadConfig.requestFlashApps(new ListLoadCallback(activity));
				}
			}
			if (activity.items != null && activity.items.size() != 0) {
				if (netWorkType == 1) {
					int size = activity.items.size();
					if (activity.itemViews == null) {
						activity.itemViews = new ArrayList<ChangeDownLoadView2>();
					}
					activity.itemViews.clear();
					for (int i = 0; i < size; i++) {
						DownloadItem item = activity.items.get(i);
						// needsDownload also updates downloadedBytes, so the percentage below
						// reflects the file on disk.
						if (item.state == 1 && item.needsDownload()) {
							if (activity.viewById != null && activity.viewById.indexOfKey(item.itemId) >= 0) {
								ChangeDownLoadView2 view = activity.viewById.get(item.itemId);
								view.setChangeItem(item);
								// The multiply by 100l is done in long before the cast. For
								// example, 2,500,000 of 10,000,000 bytes gives 250,000,000 /
								// 10,000,000 = 25.
								view.setState(item.stage, (int) (item.downloadedBytes * 100l / item.totalSize));
							}
						}
					}
					/** 关闭dialog */
					if (activity.dialog != null) {
						activity.dialog.dismiss();
					}
				} else if (netWorkType == 0) {
					boolean dmItemExit = false;
					if(activity.items != null && activity.items.size() > 0){
						int size = activity.items.size();
						for (int i = 0; i < size; i++) {
							DownloadItem item = activity.items.get(i);
							// Here every state-1 item is redrawn, with no needsDownload check.
							// Such an item also triggers the retry dialog.
							if (item.state == 1) {
								dmItemExit = true;
								if (activity.viewById != null && activity.viewById.indexOfKey(item.itemId) >= 0) {
									ChangeDownLoadView2 view = activity.viewById.get(item.itemId);
									view.setChangeItem(item);
									view.setState(item.stage, (int) (item.downloadedBytes * 100l / item.totalSize));
								}
							}
						}
					}
					if (dmItemExit) {
						activity.showRetryDialog();
					}
				} else if (netWorkType == -1) {
					boolean dmItemExit = false;
					if (activity.items != null && activity.items.size() > 0) {
						int size = activity.items.size();
						for (int i = 0; i < size; i++) {
							DownloadItem item = activity.items.get(i);
							// As in the type-0 branch, any item in state 1 gets its view redrawn
							// and causes the error dialog.
							if (item.state == 1) {
								dmItemExit = true;
								if (activity.viewById != null && activity.viewById.indexOfKey(item.itemId) >= 0) {
									ChangeDownLoadView2 view = activity.viewById.get(item.itemId);
									view.setChangeItem(item);
									view.setState(item.stage, (int) (item.downloadedBytes * 100l / item.totalSize));
								}
							}
						}
					}
					if (dmItemExit) {
						activity.showNetworkErrorDialog();
					}
				} 
			}
		}
	}
}
