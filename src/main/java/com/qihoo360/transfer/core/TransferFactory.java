/*
 * Holds one process-wide factory that lazily builds a single WifiApTransfer and gives it the
 * device model as its name.
 */
package com.qihoo360.transfer.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TransferFactory {
    private TransferApi impl;
    private static TransferFactory sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean busy;
    private int counter;
    private final int limit = 5;

    private TransferFactory() {
    }

    public static TransferFactory getInstance() {
        if (sInstance == null) {
            sInstance = new TransferFactory();
        }

        return sInstance;
    }

    public TransferApi getTransferApi(Context context) {
        // Only the first call's context builds the implementation; later calls ignore their
        // context and return the same object.
        if (impl == null) {
            impl = new WifiApTransfer(context);

            String deviceName = Build.MODEL;
            // Falls back to a string resource when the model name is empty
            deviceName = TextUtils.isEmpty(deviceName) ? context.getResources().getString(
                2131231142) : deviceName;

            impl.setDeviceName(deviceName);

        }
        return impl;
    }

}
