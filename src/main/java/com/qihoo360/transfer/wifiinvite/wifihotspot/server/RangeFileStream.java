/*
 * A FileInputStream over the whole file whose available() reports the requested range length
 * instead of the bytes remaining, so anything trusting available() sees the range size.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class RangeFileStream extends FileInputStream {

    final long length;
    final FileServer owner;
    RangeFileStream(FileServer owner,final File file, final long length) throws FileNotFoundException{
        super(file);
        this.owner = owner;
        this.length = length;
    }
    @Override
    public int available() {
        return (int) this.length;
    }
}
