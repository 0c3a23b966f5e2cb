package com.dalbemex.wifi.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * FileInputStream whose available() reports the fixed length given at construction, not the bytes
 * still left. The value is cast to int, so a length of 3,000,000,000 comes back as -1294967296.
 */
class SizedFileInputStream extends FileInputStream {
    final long length;
    final FileShareServer owner;

    SizedFileInputStream(FileShareServer owner, File file, long size)
            throws FileNotFoundException {
        super(file);
        this.owner = owner;
        this.length = size;
    }

    @Override
    public int available() {
        return (int) length;
    }
}
