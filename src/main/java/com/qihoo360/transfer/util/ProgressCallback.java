/*
 * Receives recovery start and finish, and progress as an overall total and position plus a
 * per-category pair.
 */
package com.qihoo360.transfer.util;

public interface ProgressCallback {
    void onStart();

    void onProgress(int total, int current, FileCategory cat, int subTotal, int subCurrent, String msg);

    void onFinish();
}
