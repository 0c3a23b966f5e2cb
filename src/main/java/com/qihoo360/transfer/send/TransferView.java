/*
 * The display side of a transfer: start, category changes, progress in steps and bytes, finish,
 * cancel and resume.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.util.FileCategory;

public interface TransferView {
    void onStart();

    void onCategory(FileCategory type);

    void onProgress(int progress, int total, long sentSize, long totalSize, long fileSize, String fileName);

    void onFinish();

    void onCancel();

    void onResume();
}
