package com.qihoo360.mobilesafe.businesscard.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A switch kept in the app's preferences; the send screen turns it off when it opens.
 */
public class BusinessCardPrefs {
	private static final String PREFS_NAME = "businesscard";
	private static final String KEY_ENABLED = "enabled";

	public static boolean isEnabled(Context context) {
		return prefs(context).getBoolean(KEY_ENABLED, false);
	}

	public static void setEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean(KEY_ENABLED, enabled).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
