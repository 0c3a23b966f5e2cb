/*
 * Callback that receives every client's stats after a logout or a served-state change.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.util.Collection;

public interface ClientsListener {
    void onClientsChanged(Collection clientStats);
}
