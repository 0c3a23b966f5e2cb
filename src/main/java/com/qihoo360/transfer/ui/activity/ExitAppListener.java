/*
 * Dialog button handler that quits the app: it stops the background transfer service and the
 * auto-install service, then ends the process.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.cloneit.BackgroundTransferService;

class ExitAppListener implements DialogInterface.OnClickListener {
	
	final MoreActivity activity;
	
	ExitAppListener(MoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// 强制关闭互传服务
		Intent transferService = new Intent();
		transferService.setClass(activity, BackgroundTransferService.class);
		activity.stopService(transferService);

		// 强制关闭自动安装服务
		Intent installService = new Intent();
		installService.setClass(activity, AutoInstallAppService.class);
		activity.stopService(installService);

		// This ends the whole process at once, so both services are stopped beforehand, not after.
		System.exit(0);
	}

}
