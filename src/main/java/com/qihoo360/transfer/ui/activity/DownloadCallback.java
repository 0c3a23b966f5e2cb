/*
 * Receives APK download progress and completion for MoreActivity, mirrors progress into its
 * progress dialog pd, and hands a finished file to an InstallThread.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.update.DownloadListener;

class DownloadCallback implements DownloadListener {
	
	final MoreActivity activity;
	
	DownloadCallback(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int progress) {
		// A negative progress marks an error; the toast is shown, but the value is still passed on
		// below.
		if(progress<0){
			Toast.makeText(activity, R.string.download_error,
					Toast.LENGTH_SHORT).show();
		 
		}
		if(Config.debugMode) Log.d("123", "onPublicProgress"+progress);
		if(activity.pd.isShowing())
		activity.pd.setProgress(progress);
	}

	@Override
	public void onComplete(final String saveFilePath) {
		if(Config.debugMode) Log.d("123", "onFinishDownloading"+saveFilePath);
	
		if (activity.pd.isShowing()) {
			activity.pd.setProgress(100);
			activity.pd.dismiss();
		}
		
		// An empty or null path means the download produced no file.
		if (TextUtils.isEmpty(saveFilePath)) {
			Toast.makeText(activity, R.string.download_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			// The signature check and the install run on a separate thread.
			new InstallThread(this, saveFilePath).start();
		}
	
	}

}
