package com.dalbemex.wifi.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Managers that keep their files in java.io.tmpdir.
 */
class DefaultTempFileManagerFactory implements TempFileManagerFactory {

    @Override
    public TempFileManager create() {
        return new DefaultTempFileManager();
    }

    private static class DefaultTempFileManager implements TempFileManager {
        private final List<File> files = new ArrayList<File>();

        @Override
        public File createTempFile() throws IOException {
            File file = File.createTempFile("NanoHTTPD-", "", new File(System.getProperty("java.io.tmpdir")));
            files.add(file);
            return file;
        }

        @Override
        public void clear() {
            for (File file : files) {
                file.delete();
            }
            files.clear();
        }
    }
}
