package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

/**
 * Pluggable strategy for asynchronously executing requests.
 */
public interface AsyncRunner {
    /**
     * Called once per accepted connection on the listener thread; blocking here delays further
     * accepts.
     */
    void exec(Runnable code);
}
