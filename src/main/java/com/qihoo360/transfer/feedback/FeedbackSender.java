/*
 * Holds the application context that FeedbackSendThread reads directly, and starts a new thread
 * for each sendFeedback call.
 */
package com.qihoo360.transfer.feedback;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class FeedbackSender {
	private final String tag = "Customer";
	Context context;
	private ScheduledExecutorService executor;

	public FeedbackSender(Context context, ScheduledExecutorService executor) {
		this.context = context;
		this.executor = executor;
	}

	/**
	 * The tag parameter carries the feedback message text and hides the field of the same name.
	 * The method returns as soon as the thread has started.
	 */
	public void sendFeedback(String tag, List attachments) {
		new FeedbackSendThread(this, tag, attachments).start();
	}
}
