/*
 * Handles network-change callbacks from NetStatuChangedBroadCast. On type 1, with the
 * application's exiting flag set and no sync flagged, it starts a DataSyncThread. In every case it
 * relays the type to DownloadManager's network listeners, iterating a copy of the list.
 */
package com.qihoo360.transfer.download.net;

import com.qihoo360.cloneit.TransferApplication;

import java.util.ArrayList;
import java.util.List;

class NetworkStateForwarder implements NetworkChangeCallback {
    final DownloadManager owner;

    NetworkStateForwarder(DownloadManager outer) {
        owner = outer;
    }

    @Override
    public void onNetworkStateChanged(int type) {
    	if((1 == type) && !owner.syncing && TransferApplication.getInstance().exiting){
    		owner.syncing = true;
    		new DataSyncThread(this).start();
    		owner.syncing = false;
    	}
    	
    	List<NetworkStateListener> l = new ArrayList<NetworkStateListener> (owner.networkStateListeners);
    	
    	if(l == null || l.size()<=0){
    		return;
    	}
    	
        for (NetworkStateListener ll : l) {
            ll.onNetworkStateChanged(type);
        }
    }
}
