/*
 * Thin wrappers over android.util.Log that log every message under the fixed tag HTTP, with the
 * caller's tag prefixed in brackets, e.g. "[Sync] timeout".
 */
package com.dalrira.http.util;

import android.util.Log;

public class HttpLog{
    private static String TAG = "HTTP";
    public static void warn(String tag, String text) {
        Log.w(TAG, "["+tag+"] "+text);
    }

    public static void errorWithThrowable(String tag, String error, Throwable throwable) {
        Log.e(TAG, "["+tag+"] "+error, throwable);
    }

    public static void error(String tag, String error) {
        Log.e(TAG, "["+tag+"] "+error);
    }

}
