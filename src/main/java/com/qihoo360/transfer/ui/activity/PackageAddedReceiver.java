/*
 * Broadcast receiver that MoreActivity registers before it opens the system installer. When the
 * expected package is added, it launches that app's splash activity and unregisters itself.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo360.transfer.util.TransferUtils;

class PackageAddedReceiver extends BroadcastReceiver {
	
	final MoreActivity activity;
	
	PackageAddedReceiver(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String pkgName = null;
		Uri uri = intent.getData();
		if (uri != null) {
			// For a package URI such as package:com.example.app, the scheme-specific part is
			// com.example.app.
			pkgName = uri.getSchemeSpecificPart();
		}
		if (!TextUtils.isEmpty(pkgName)) {
			// Other actions and other packages are ignored, and the receiver stays registered.
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && "com.ludashi.benchmark".equals(pkgName)) {
				Intent it = new Intent();
				it.setComponent(new ComponentName("com.ludashi.benchmark", "com.ludashi.benchmark.SplashActivity"));
				if (activity.mPendingAction == 1) {
					it.putExtra("jumpto", "com.ludashi.benchmark.BenchActivity");
				} else if (activity.mPendingAction == 2) {
					it.putExtra("jumpto", "com.ludashi.benchmark.VerifyActivity");
				}
				it.setAction(Intent.ACTION_VIEW);
				activity.startActivity(it);
				// 手动注销广播
				TransferUtils.unregisterReceiverSafely(activity, this);
				// Clearing bReg records that the receiver is unregistered, so it handles one
				// install only.
				activity.bReg = false;
			}
		}
	}

}
