/*
 * Process-wide holder for one FeedbackSender and one single-thread scheduled executor, the
 * executor being created by the first getInstance call.
 */
package com.qihoo360.transfer.feedback;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class FeedbackManager {

	private FeedbackSender sender;
	private	static ScheduledExecutorService executor = null;
	private static FeedbackManager instance;

	private FeedbackManager() {
	}

	/**
	 * The method is synchronized so that concurrent first calls create only one instance and one
	 * executor.
	 */
	public synchronized static FeedbackManager getInstance() {
		if (instance == null) {
			instance = new FeedbackManager();
			executor = Executors.newSingleThreadScheduledExecutor();
		}
		return instance;
	}

	/**
	 * The first caller's application context is kept for every later call, whatever context is
	 * passed afterwards.
	 */
	public FeedbackSender getSender(Context context) {
		if (sender == null) {
			sender = new FeedbackSender(context.getApplicationContext(), executor);
		}
		return sender;
	}
}
