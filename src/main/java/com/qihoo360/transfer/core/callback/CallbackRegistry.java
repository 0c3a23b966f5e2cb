package com.qihoo360.transfer.core.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service that runs registered tasks one after another on its own worker thread, in the order
 * they were registered; each task's onComplete is posted to the main thread.
 */
public class CallbackRegistry {

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler main = new Handler(Looper.getMainLooper());

	public void register(final TaskListener task) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.onStart();
				} finally {
					main.post(new Runnable() {
						@Override
						public void run() {
							task.onComplete();
						}
					});
				}
			}
		});
	}
}
