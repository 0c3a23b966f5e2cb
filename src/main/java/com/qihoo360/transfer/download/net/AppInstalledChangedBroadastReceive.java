package com.qihoo360.transfer.download.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 清单中注册的应用安装、卸载、更新接收器，把包名转给DownloadManager
 */
public class AppInstalledChangedBroadastReceive extends BroadcastReceiver {

	private static DownloadEventListener listener = null;

	public static void setListener(DownloadEventListener l) {
		listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		if (listener == null || data == null) {
			return;
		}
		String packageName = data.getSchemeSpecificPart();
		// 更新时系统先发送带EXTRA_REPLACING的REMOVED，再发送ADDED和REPLACED，只报告一次更新
		boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			if (!replacing) {
				listener.onAppAdded(packageName);
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			if (!replacing) {
				listener.onAppRemoved(packageName);
			}
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			listener.onAppUpdated(packageName);
		}
	}
}
