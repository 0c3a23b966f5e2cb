package com.qihoo360.transfer.erase;

/**
 * Callbacks of EraseTask and SdCardEraseTask, on the main thread.
 */
public interface EraseCallback {
    void onTaskStart();

    /**
     * percent runs from 0 to 100.
     */
    void onProgress(int percent);

    void onFinish(boolean result);

    void onCancel();
}
