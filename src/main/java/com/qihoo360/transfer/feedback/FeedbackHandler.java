/*
 * Turns result codes into toasts on the handler's thread. Code 0 thanks the user and closes the
 * activity, 1 reports a network error and 2 any other error; other codes are ignored.
 */
package com.qihoo360.transfer.feedback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qihoo360.cloneit.R;

class FeedbackHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		// LogSendRunnable sends 0 right after starting the upload thread, so this thanks the user
		// without waiting for the server's answer.
		case 0:
			Toast.makeText(activity,
					R.string.feedback_thanks,
					Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 1:
			Toast.makeText(activity,
					R.string.feedback_error_network,
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(activity,
					R.string.feedback_error_other,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	final FeedBackActivity activity;
	
	FeedbackHandler(FeedBackActivity activity) {
		this.activity = activity;
	}
}
