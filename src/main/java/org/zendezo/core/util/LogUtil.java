package org.zendezo.core.util;

import android.util.Log;

/**
 * 下载器日志，只在调试模式下输出
 */
public class LogUtil {

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
