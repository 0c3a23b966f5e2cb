/*
 * Background thread that checks a downloaded APK's signature and installs it for MoreActivity.
 * With sPendingFlag set, it opens the system installer and closes MoreActivity; otherwise it tries
 * a silent install first and falls back to the installer. Before the installer is shown, it
 * registers MoreActivity's transferReceiver for package-added broadcasts and sets bReg, which
 * PackageAddedReceiver clears when it unregisters. A failed signature check only shows a toast,
 * posted to the UI thread.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import com.qihoo360.mobilesafe.businesscard.util.SilentInstallUtils;
import com.qihoo360.transfer.support.SignatureChecker;
import com.qihoo360.transfer.util.DeviceCompat;
import com.qihoo360.transfer.util.TransferUtils;

import java.io.File;

class InstallThread extends Thread {
	
	final DownloadCallback callback;
	final String apkPath;
	
	InstallThread(DownloadCallback callback, String apkPath) {
		this.callback = callback;
		this.apkPath = apkPath;
	}
	
	public void run() {
		// YunpanDownloadListener sets this flag and it is cleared right here, so only the download
		// that follows it takes this branch.
		if (MoreActivity.sPendingFlag) {
			// 手动安装已下载的应用
			MoreActivity.sPendingFlag = false;
			if (SignatureChecker.checkSignature(callback.activity, apkPath)) {
				// 注册安装完成广播，用于跳转特定界面
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_PACKAGE_ADDED);
				filter.addDataScheme("package");
				TransferUtils.registerReceiverSafely(callback.activity, callback.activity.transferReceiver, filter);
				callback.activity.bReg = true;
				Uri uri = Uri.fromFile(new File(apkPath));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				callback.activity.startActivity(intent);
				callback.activity.finish();
			} else {
				callback.activity.runOnUiThread(new DownloadFailToast(this));
			}
		} else if (SignatureChecker.checkSignature(callback.activity, apkPath)) {
			boolean installSuccess = false;

			if (SilentInstallUtils.isSilentInstallAvailable()) {
				// The empty array passes no extra arguments.
				installSuccess = DeviceCompat.installSilently(callback.activity, apkPath, new String[0]);
			}

			if (!installSuccess) {
				// 未能静默安装，交由系统安装界面
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_PACKAGE_ADDED);
				filter.addDataScheme("package");
				TransferUtils.registerReceiverSafely(callback.activity, callback.activity.transferReceiver, filter);
				callback.activity.bReg = true;
				Uri uri = Uri.fromFile(new File(apkPath));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				callback.activity.startActivity(intent);
			} else {
				// 跳转到安装好后的应用
				try {
					Intent it = new Intent();
					it.setComponent(new ComponentName("com.ludashi.benchmark", "com.ludashi.benchmark.SplashActivity"));
					// Only 1 and 2 add a jumpto extra; any other value launches with no extra, the
					// same rule PackageAddedReceiver applies.
					if (callback.activity.mPendingAction == 1) {
						it.putExtra("jumpto", "com.ludashi.benchmark.BenchActivity");
					} else if (callback.activity.mPendingAction == 2) {
						it.putExtra("jumpto", "com.ludashi.benchmark.VerifyActivity");
					}
					it.setAction(Intent.ACTION_VIEW);
					callback.activity.startActivity(it);
				} catch (Exception e) {
					com.qihoo360.transfer.android.common.log.Log.e("MoreActivity", Log.getStackTraceString(e));
				}
			}
			callback.activity.finish();
		} else {
			callback.activity.runOnUiThread(new DownloadFailToast(this));
		}
	}

}
