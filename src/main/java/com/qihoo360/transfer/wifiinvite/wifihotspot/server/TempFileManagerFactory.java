package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

/**
 * Makes one TempFileManager per accepted connection.
 */
public interface TempFileManagerFactory {
    TempFileManager create();
}
