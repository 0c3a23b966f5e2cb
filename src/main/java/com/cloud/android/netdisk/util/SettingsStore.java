package com.cloud.android.netdisk.util;

import android.content.Context;

/**
 * The file browser's own settings, kept in the "netdisk" preferences that FileListAdapter also
 * reads.
 */
class SettingsStore {

    private static final String PREFS_NAME = "netdisk";

    /**
     * Returns null when nothing is saved under key.
     */
    static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
