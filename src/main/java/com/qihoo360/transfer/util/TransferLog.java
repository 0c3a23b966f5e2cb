package com.qihoo360.transfer.util;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

/**
 * Debug log lines under the "Transfer" tag, written only in debug mode.
 */
public class TransferLog {
    private static final String TAG = "Transfer";

    public static void log(String msg) {
        if (Config.debugMode) {
            Log.d(TAG, msg);
        }
    }
}
