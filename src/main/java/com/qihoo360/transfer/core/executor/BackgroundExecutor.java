package com.qihoo360.transfer.core.executor;

import android.os.Handler;
import android.os.Looper;

import com.qihoo360.transfer.core.callback.TaskListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a TaskListener's onStart on a shared worker pool and then its onComplete on the main
 * thread.
 */
public class BackgroundExecutor {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void execute(final TaskListener task) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.onStart();
				} finally {
					MAIN.post(new Runnable() {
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
