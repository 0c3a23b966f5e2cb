package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ludashi.recycle.utils.Util;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.update.ApkDownloadTask;

/**
 * Starts the download only when the network is ready. Otherwise it shows a toast and opens no
 * progress dialog.
 */
class OtherAppDownloadListener implements DialogInterface.OnClickListener {
	
	final MoreActivity activity;
	
	OtherAppDownloadListener(MoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (Util.isNetworkReady(activity)) {
			String url = "http://dl.vendor.example/files/other_app.apk";
			// Progress and the finished file go to a DownloadCallback, which installs it. Unlike
			// YunpanDownloadListener, this leaves sPendingFlag unchanged.
			ApkDownloadTask.getInstance().requestDownload(new DownloadCallback(activity), url);
			activity.showProgressDialog();
		} else {
			Toast.makeText(activity, R.string.no_internet_error,
					Toast.LENGTH_SHORT).show();
		}

	}

}
