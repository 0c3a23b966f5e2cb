package com.qihoo360.transfer.recovery;

import android.content.Context;

/**
 * Releases the recovery state held for the process when the application terminates.
 */
public class RecoveryCleaner {

	public static void cleanup(Context context) {
		// ApkRecoverer keeps the first context it was given; drop it so nothing outlives the app.
		synchronized (ApkRecoverer.class) {
			ApkRecoverer.instance = null;
		}
	}
}
