/*
 * Single no-argument callback that an implementer receives when a connection becomes ready.
 */
package com.qihoo360.transfer.callback;

public interface ConnectionListener {

    public void onConnectionReady();

}
