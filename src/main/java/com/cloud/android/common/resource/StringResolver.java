package com.cloud.android.common.resource;

import android.content.Context;

/**
 * Looks up a string resource by its name, for code that names its strings instead of using ids.
 */
public class StringResolver {

    /**
     * Returns "" when the app has no string of that name.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }
}
