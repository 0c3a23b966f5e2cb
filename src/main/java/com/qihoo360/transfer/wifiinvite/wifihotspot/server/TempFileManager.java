package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.io.IOException;

/**
 * Creates the temporary files of one request and deletes them all in clear.
 */
public interface TempFileManager {
    TempFile createTempFile() throws IOException;

    void clear();
}
