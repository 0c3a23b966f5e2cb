package com.qihoo360.transfer.util;

/**
 * Callbacks of a FileScanner run: onStart when it starts, onProgress with the value reached at each
 * tick, onFinish with the final value.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(long value);

    void onFinish(long value);
}
