/*
 * Static front to ServiceBridge for binding and connection queries, plus per-instance cleanup of a
 * RadarDialog. The static flags are shared by all callers, while each instance holds only its
 * dialog and a destroyed flag.
 */
package com.qihoo360.transfer.recovery;

import android.content.Context;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.util.TransferUtils;

public class NetworkUtils {

    private static final Object lock = new Object();
    private static boolean connected = false;
    private static boolean networkReady = false;
    private static boolean mobileEnabled = false;
    private static boolean roaming = false;
    private boolean destroyed;

    public static void bind(Context context) {
        connected = false;
        ServiceBridge.bind(context);
    }

    private void releaseDialog() {

        if (dialog != null) {
            dialog.stopAnimation();
            TransferUtils.dismissDialogSafely(dialog);
        }
    }

    /**
     * The destroyed flag makes this idempotent: the dialog is released and cleared on the first
     * call only.
     */
    public void onDestroy() {
        if (Config.debugMode) {
            Log.e("transfer", "enter the onDestroy");
        }
        if (!destroyed) {
            destroyed = true;
            releaseDialog();

            dialog = null;
        }

    }

    /**
     * Always false, whatever networkReady holds.
     */
    public static boolean isNetworkReady() {
        return false;

    }

    public static boolean isConnected() {
        return ServiceBridge.isConnected();
    }

    /**
     * Caches the tryBind result in connected; isConnected does not read that field and asks
     * ServiceBridge instead.
     */
    public static boolean tryConnect(Context ctx) {

        connected = ServiceBridge.tryBind(ctx);
        return connected;
    }

    private RadarDialog dialog;

    public static String resolve(String cmd) {
        return ServiceBridge.resolve(cmd);
    }

}
