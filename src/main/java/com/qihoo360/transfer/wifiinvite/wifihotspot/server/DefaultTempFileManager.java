package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import com.qihoo360.cloneit.TransferApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Default strategy for creating and cleaning up temporary files.
 *
 * <p>
 * This class stores its files wherever <code>java.io.tmpdir</code> points to, or in the
 * application's cache directory if that location is not writable. Files are added to an internal
 * list, and deleted when no longer needed (that is, when <code>clear()</code> is invoked at the end
 * of processing a request).
 * </p>
 */
public class DefaultTempFileManager implements TempFileManager {
    private String tmpdir;

    private final List tempFiles;

    public DefaultTempFileManager() {
        this.tmpdir = System.getProperty("java.io.tmpdir");
        try {
            // Falls back to the application cache dir when tmpdir is not writable; if the check
            // throws, for example on a null tmpdir, the original value stays.
            if (!new File(tmpdir).canWrite()) {
                tmpdir = TransferApplication.getInstance().getCacheDir().getAbsolutePath();
            }
        } catch (Exception ignored) {
        }
        tempFiles = new ArrayList();
    }

    @Override
    public TempFile createTempFile() throws IOException {
        // Tracked until clear deletes it.
        DefaultTempFile tempFile = new DefaultTempFile(this.tmpdir);
        tempFiles.add(tempFile);
        return tempFile;
    }

    @Override
    public void clear() {
        // One failing delete does not stop the rest, and the list is emptied afterwards
        // regardless.
        for (Iterator it = tempFiles.iterator(); it.hasNext();) {
            try {
                ((TempFile) it.next()).delete();
            } catch (Exception ignored) {
            }
        }
        tempFiles.clear();
    }
}
