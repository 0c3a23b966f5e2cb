package com.qihoo360.cloneit;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process anchored while a client stays bound; the binder gives that client the
 * service instance.
 */
public class AnchorService extends Service {

	private final AnchorBinder binder = new AnchorBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
