/*
 * Callback for a send run that reports category changes, byte progress per file, and completion or
 * failure.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.util.FileCategory;

public interface SendCallback2 {
    void onCategory(FileCategory type);

    void onProgress(long sentSize, long totalSize, long fileSize, String fileName);

    void onComplete();

    void onFailed();
}
