/*
 * Looks up a declared method by reflection, logging failures only in debug mode.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

import java.lang.reflect.Method;

public class ReflectionUtils {
    private static final String TAG = "Launcher.ReflectionUtils";
    private static final boolean debug = Config.debugMode;

    /**
     * Returns null for a null or empty name or when the lookup throws; getDeclaredMethod finds
     * only methods declared on clazz itself, not inherited ones.
     */
    public static Method findDeclaredMethod(Class clazz, String name, Class<?>[] params) {
        Method m = null;
        if (name != null && name.length() > 0) {
            try {
                m = clazz.getDeclaredMethod(name, params);
            } catch (NoSuchMethodException ex) {
                if (debug) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            } catch (Throwable th) {
                if (debug) {
                    Log.e(TAG, th.getMessage(), th);
                }
            }
        }
        return m;
    }
}
