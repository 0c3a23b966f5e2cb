/*
 * Receives the network type code that NetworkStateForwarder relays.
 */
package com.qihoo360.transfer.download.net;

public interface NetworkStateListener {
	
	void onNetworkStateChanged(int state);
}
