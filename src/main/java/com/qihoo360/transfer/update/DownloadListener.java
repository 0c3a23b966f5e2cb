/*
 * Callbacks that ApkDownloadTask calls on the main thread: progress values, then the APK path or
 * null.
 */
package com.qihoo360.transfer.update;

public interface DownloadListener {
    void onProgress(int progress);
    void onComplete(String apkPath);
}
