/*
 * Shows the signature-failure toast; InstallThread posts it through runOnUiThread because it runs
 * off the UI thread, and reaches the activity through callback.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.R;

class DownloadFailToast implements Runnable {
	
	final InstallThread thread;
	
	DownloadFailToast(InstallThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		Toast.makeText(thread.callback.activity, R.string.download_failed_signature,
				Toast.LENGTH_SHORT).show();
	}

}
