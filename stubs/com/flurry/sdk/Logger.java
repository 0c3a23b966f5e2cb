// Stand-in for the ad network SDK's logger.
package com.flurry.sdk;

import android.util.Log;

public class Logger {
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
