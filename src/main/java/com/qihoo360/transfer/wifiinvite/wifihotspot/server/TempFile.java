package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.io.IOException;

/**
 * A temporary file holding an uploaded request body.
 */
public interface TempFile {
    void delete() throws IOException;

    String getName();
}
