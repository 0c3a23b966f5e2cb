package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Default strategy for creating and cleaning up temporary files.
 *
 * <p>
 * By default, files are created by <code>File.createTempFile()</code> in the directory specified.
 * </p>
 */
public class DefaultTempFile implements TempFile {
    private File file;

    private OutputStream fstream;

    public DefaultTempFile(String tempdir) throws IOException {
        // Prefix "NanoHTTPD-" with no suffix; the file exists and its stream is open once the
        // constructor returns.
        file = File.createTempFile("NanoHTTPD-", "", new File(tempdir));
        fstream = new FileOutputStream(file);
    }

    @Override
    public void delete() throws IOException {
        // The stream is closed before deleting; the result of file.delete is ignored, so a failed
        // deletion goes unnoticed.
        if (fstream != null) {
            fstream.close();
        }
        file.delete();
    }

    @Override
    public String getName() {
        return file.getAbsolutePath();
    }
}
