/*
 * Callback pair that receives a package name when an install succeeds or fails.
 */
package com.qihoo360.transfer.util;

public interface InstallListener {

    void onSuccess(String packageName);

    void onError(String packageName);
}
