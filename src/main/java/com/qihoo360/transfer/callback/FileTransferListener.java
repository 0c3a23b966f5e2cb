/*
 * Callbacks for a whole transfer: start, running progress with the current file name, each file's
 * begin and end, then finish or cancellation.
 */
package com.qihoo360.transfer.callback;

import com.dalbemex.nio.dao.NioFileInfo;

public interface FileTransferListener {
    void onTransferStart();

    void onTransferProgress(long totalSize, long transferedSize, long totalConsumedTime,
                            String fileName);

    void onFileBegin(NioFileInfo file);

    void onFileDone(NioFileInfo file, long fileCompactEntryId);

    void onTransferFinished();

    void onTransferCancelled();
}
