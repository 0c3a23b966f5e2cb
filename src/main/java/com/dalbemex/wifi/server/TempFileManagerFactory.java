package com.dalbemex.wifi.server;

/**
 * Makes the temporary-file manager of each connection.
 */
public interface TempFileManagerFactory {

    TempFileManager create();
}
