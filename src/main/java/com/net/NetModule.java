package com.net;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Network entry point the application creates once at start. It keeps the application context
 * and the connectivity service for the network code.
 */
public class NetModule {

	private final Context context;
	private final ConnectivityManager connectivityManager;

	public NetModule(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
