/*
 * Callback that receives one flag saying whether a connection is now up.
 */
package com.qihoo360.transfer.download.net;

public interface ConnectionStateListener {
	
	void onConnectionChanged(boolean isConnected);
}
