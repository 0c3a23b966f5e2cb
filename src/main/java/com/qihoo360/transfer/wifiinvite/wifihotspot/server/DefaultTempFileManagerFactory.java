/*
 * Factory that builds a new DefaultTempFileManager on each create call, so every accepted
 * connection gets its own temp-file list.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

class DefaultTempFileManagerFactory implements TempFileManagerFactory {
    final HttpServer server;

    DefaultTempFileManagerFactory(HttpServer httpServer) {
        this.server = httpServer;
    }

    @Override
    public TempFileManager create() {
        return new DefaultTempFileManager();
    }
}
