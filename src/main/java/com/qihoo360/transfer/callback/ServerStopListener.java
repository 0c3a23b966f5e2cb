/*
 * Single no-argument callback fired when a server stops.
 */
package com.qihoo360.transfer.callback;

public interface ServerStopListener {
    void onServerStop();
}
