/*
 * Receives per-category completion from DataLoadTask, then one end-of-load notice.
 */
package com.qihoo360.transfer.util;

public interface LoadCallback {

    void onLoadFinished();

    void onTypeLoaded(FileCategory category);

}
