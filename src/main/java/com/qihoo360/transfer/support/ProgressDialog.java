/*
 * Full-screen dialog showing a progress bar from the progress_dialog layout.
 */
package com.qihoo360.transfer.support;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.android.common.log.Log;

public class ProgressDialog extends Dialog {
	private ProgressBar progressBar;
	public ProgressDialog(Context context) {  
        super(context, R.style.DialogFullscreen);  
        setContentView(R.layout.progress_dialog);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }
	
	/**
	 * The bar becomes visible on the first update, so it can start hidden and appear only once
	 * progress is reported.
	 */
	public void setProgress(int progress) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
		}
		progressBar.setProgress(progress);
	}
	
	@Override
    public void show() {
		// Any exception from Dialog.show is logged and swallowed, so callers are not interrupted
		// by a failed show.
		try {
			super.show();
		} catch (Exception e) {
			Log.e("DialogFactory", "", e);
		}
    }
}
