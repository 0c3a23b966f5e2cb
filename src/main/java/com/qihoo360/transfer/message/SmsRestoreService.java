/*
 * Service that, on the cancel-default action with a non-empty savedSmsApp extra, starts the
 * defaultSmsSet activity action carrying that same extra, the one DefaultSmsSetActivity reads.
 */
package com.qihoo360.transfer.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class SmsRestoreService extends Service {
	private boolean started = false;
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Null intents, other actions and any exception are ignored; the base class's start mode
		// is returned either way.
		try {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.qihoo360.transfer.sms.cancel.default.smsreceive"
						.equals(action)) {
					String savedSmsApp = intent.getStringExtra("savedSmsApp");
					if (!TextUtils.isEmpty(savedSmsApp)) {
						startDefaultSmsSetActivity(savedSmsApp);
					}
				}
			}
		} catch (Exception e) {
			// ignored
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void startDefaultSmsSetActivity(String savedSmsApp) {
		if (!TextUtils.isEmpty(savedSmsApp)) {
			Intent intent = new Intent(
					"com.qihoo360.transfer.intent.action.defaultSmsSet");
			intent.putExtra("savedSmsApp", savedSmsApp);
			// NEW_TASK is needed because the activity is launched from a Service, which has no
			// task of its own.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
