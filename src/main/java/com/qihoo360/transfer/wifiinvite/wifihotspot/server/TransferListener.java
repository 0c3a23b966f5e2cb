package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

/**
 * Progress of sending one response body: onBytes with the running total, onComplete once all of
 * it is sent.
 */
interface TransferListener {
    void onComplete();

    void onBytes(long bytes);
}
