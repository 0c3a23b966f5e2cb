/*
 * Callbacks for one incoming file: its start, running size and time counters with the file name,
 * and completion with an entry id.
 */
package com.qihoo360.transfer.callback;

import com.dalbemex.nio.dao.NioFileInfo;

public interface FileReceiveListener {
    void onFileReceiveBegin(NioFileInfo file);

    void onFileReceiving(long totalSize, long receivedSize, long totalConsumedTime,
                         String fileName);

    void onFileReceived(NioFileInfo file, long fileCompactEntryId);
}
