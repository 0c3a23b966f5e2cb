/*
 * Single no-argument callback signalling that preparation has completed.
 */
package com.qihoo360.transfer.callback;

public interface PrepareListener {
    public void onPrepared();
}
