package com.ludashi.recycle.utils;

import android.app.Application;

/**
 * Process-wide values set by the application at start.
 */
public class Global {

	/**
	 * Channel name from the manifest meta-data "channel"; null when missing.
	 */
	public static String CHANEL;

	public static Application app;
}
