/*
 * Callback that receives one client's stats after each of its byte-count updates.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

public interface EntryListener {
    void onEntryChanged(ClientStats stats);
}
