package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

/**
 * The server side a response belongs to.
 */
public interface HttpHandler {
    /**
     * True while no client is being served.
     */
    boolean isEmpty();
}
