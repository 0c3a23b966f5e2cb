/*
 * Reads string values from Android SharedPreferences and keeps each preferences object in a static
 * map keyed by file name, so repeated lookups reuse one instance. getDefaultString passes a null
 * file name, which getPreferences resolves to the package's default preferences file.
 */
package com.qihoo360.transfer.business.recycle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

public final class PreferenceUtil {
    public static String getDefaultString(Context context, String key) {
        return getStringFrom(context, key, null);
    }

    public static String getStringFrom(Context context, String key, String prefName) {
        // Returns null when the key is absent from the chosen file.
        return getPreferences(context, prefName).getString(key, null);
    }

    /**
     * Shared by all callers and guarded by synchronizing on the map itself; entries are only
     * added, never removed.
     */
    private static final HashMap preferencesCache = new HashMap();

    private static SharedPreferences getPreferences(Context context, String prefName) {
        SharedPreferences preferences;
        if (!TextUtils.isEmpty(prefName)) {
            synchronized (preferencesCache) {
                preferences = (SharedPreferences) preferencesCache.get(prefName);
                if (preferences == null) {
                    preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                    preferencesCache.put(prefName, preferences);
                }
            }
        } else {
            synchronized (preferencesCache) {
                // A null or empty name maps to the package name plus "_preferences", so every
                // default lookup shares one cache entry.
                prefName = context.getPackageName() + "_preferences";
                preferences = (SharedPreferences) preferencesCache.get(prefName);
                if (preferences == null) {
                    preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                    preferencesCache.put(prefName, preferences);
                }
            }
        }
        return preferences;
    }


}
