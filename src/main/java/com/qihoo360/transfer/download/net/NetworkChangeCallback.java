/*
 * Receives the network type code each time the network state changes.
 */
package com.qihoo360.transfer.download.net;

public interface NetworkChangeCallback {

	void onNetworkStateChanged(int type);
	
}
