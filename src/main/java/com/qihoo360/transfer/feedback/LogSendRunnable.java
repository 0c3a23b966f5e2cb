/*
 * Worker task started by the submit button. It gathers log paths if the checkbox is ticked, hands
 * the typed message and those paths to the shared FeedbackSender, and then tells the activity's
 * handler to show the thanks message.
 */
package com.qihoo360.transfer.feedback;

import android.os.Message;

import com.qihoo360.cloneit.TransferApplication;

import java.util.ArrayList;
import java.util.List;

class LogSendRunnable implements Runnable {

	@Override
	public void run() {
		// The list starts empty so the sender always gets a non-null list.
		List attachments = new ArrayList();
		if (activity.logCheckBox.isChecked()) {
			attachments = activity.getLogFiles();
		}
		FeedbackManager.getInstance().getSender(TransferApplication.getInstance().getApplicationContext())
				.sendFeedback(activity.feedbackInput
						.getText().toString(), attachments);
		// Sent as soon as the upload thread has started, not when it finishes, so code 0 does not
		// mean the server accepted the report.
		Message msg = Message.obtain();
		msg.what = 0;
		activity.handler.sendMessage(msg);
	}
	
	final FeedBackActivity activity;
	LogSendRunnable(
			FeedBackActivity activity) {
		this.activity = activity;
	}
}
