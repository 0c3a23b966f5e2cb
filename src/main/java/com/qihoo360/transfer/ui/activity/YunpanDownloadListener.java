/*
 * Dialog button handler that requests an APK download into a DownloadCallback and shows the
 * progress dialog, or shows a no-network toast.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ludashi.recycle.utils.Util;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.update.ApkDownloadTask;

class YunpanDownloadListener implements DialogInterface.OnClickListener {
	
	final MoreActivity activity;
	
	YunpanDownloadListener(MoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The flag is set before the network check, so InstallThread takes its manual-install
		// branch for this download; without a network connection the flag stays set for the next
		// download.
		MoreActivity.sPendingFlag = true;
		if (Util.isNetworkReady(activity)) {
			String url = "http://down.vendor.example/files/cloud_android.apk";
			ApkDownloadTask.getInstance().requestDownload(new DownloadCallback(activity), url);
			activity.showProgressDialog();
		} else {
			Toast.makeText(activity, R.string.no_internet_error,
					Toast.LENGTH_SHORT).show();
		}

	}
}
