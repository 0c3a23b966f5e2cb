/*
 * Single no-argument callback fired on shutdown.
 */
package com.qihoo360.transfer.callback;

public interface ShutdownListener {

    void onShutdown();
}
