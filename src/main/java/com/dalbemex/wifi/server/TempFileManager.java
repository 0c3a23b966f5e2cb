package com.dalbemex.wifi.server;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files of one connection; clear() deletes them after each request.
 */
public interface TempFileManager {

    File createTempFile() throws IOException;

    void clear();
}
