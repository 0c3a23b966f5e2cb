/*
 * Receives file records and progress reports from TransferTask runs; SendTally implements it.
 */
package com.qihoo360.transfer.send;

public interface TransferObserver {
    void onRecord(String fileName, String tag, Object obj);

    void onProgress(long totalProgress, String currentFile, TransferTask task);
}
