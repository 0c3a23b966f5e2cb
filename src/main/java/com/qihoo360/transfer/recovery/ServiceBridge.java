/*
 * Service binding bridge whose operations all return fixed results: resolve gives null,
 * isConnected and tryBind give false, and bind does nothing. Callers such as NetworkUtils
 * therefore always see a disconnected state.
 */
package com.qihoo360.transfer.recovery;

import android.content.Context;
import android.content.ServiceConnection;

public class ServiceBridge {

    private static final Object lock = new Object();
    private static ServiceConnection connection = new StubServiceConnection();
    public static boolean enabled = false;

    public static String resolve(String cmd) {
        return null;
    }

    public static synchronized void bind(Context ctx) {
    }

    public static boolean isConnected() {
        return false;
    }

    public static boolean tryBind(Context ctx) {
        return false;
    }

    private static boolean binding = false;
    private static boolean bound = false;
}
