package com.dalbemex.nearfield.util;

import android.util.Log;

/**
 * Log output of the near-field SDK, all under one tag.
 */
public class SDKLog {

    private static final String TAG = "NearField";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
