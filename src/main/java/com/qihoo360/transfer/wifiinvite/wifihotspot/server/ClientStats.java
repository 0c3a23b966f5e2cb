/*
 * Per-client transfer stats kept by FileServer and keyed by client IP: bytes per file path, their
 * sum, served files, and whether everything expected was served.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.util.HashMap;
import java.util.Set;

public class ClientStats {

    final FileServer owner;

    public String key;
    public HashMap bytesByFile;
    public long totalBytes;
    public long startTime;
    public boolean allServed;
    public Set servedFiles;

    public ClientStats(FileServer owner){
        this.owner = owner;
        this.bytesByFile = new HashMap();
        this.totalBytes = 0L;
        this.startTime = 0L;
    }

}
