/*
 * Receives the result of an install started by ApkRecoverer.installPackageSilently, records the
 * return code and message, and releases the waiting thread. The installer thread blocks on the
 * shared latch and reads getReturnCode only after onPackageInstalled has counted it down.
 */
package com.qihoo360.transfer.recovery;

import android.app.PackageInstallObserver;
import android.os.Bundle;

import com.qihoo360.transfer.android.common.log.Log;

import java.util.concurrent.CountDownLatch;

class SilentInstallObserver extends PackageInstallObserver {
    /**
     * Stays 0 until the callback runs; ApkRecoverer treats only 1 as success.
     */
    private int returnCode;
    private String message;
    private CountDownLatch latch;

    public int getReturnCode() {
        return returnCode;
    }

    public SilentInstallObserver(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onPackageInstalled(String packageName, int returnCode, String message,
            Bundle extras) {
        this.returnCode = returnCode;
        this.message = message;
        // Every branch counts the latch down, so the waiter is released for success, -104 and any
        // other code alike; the branches differ only in their log text.
        switch (returnCode) {
            case 1:
                Log.e("PRIV", "INTALL SUCCESS, returnCode is: 1");
                latch.countDown();
                break;
            case -104:
                Log.e("PRIV", "INTALL FAILED, returnCode is: -104");
                latch.countDown();
                break;
            default:
                Log.e("PRIV", "INTALL FAILED returnCode is:" + returnCode);
                latch.countDown();
        }
    }
}
