/*
 * Relays app install, removal and update events to every DownloadEventListener registered on the
 * owning DownloadManager. DownloadManager.init gives one instance to
 * AppInstalledChangedBroadastReceive as its listener. All three callbacks follow the same pattern
 * for their own event.
 */
package com.qihoo360.transfer.download.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class AppChangeForwarder implements DownloadEventListener {
    final DownloadManager owner;

    AppChangeForwarder(DownloadManager outer) {
        owner = outer;
    }

    @Override
    public void onAppAdded(String packageName) {
        // Iterates a copy of the shared list, so a listener that adds or removes listeners during
        // its callback cannot disturb this loop.
        List<DownloadEventListener> l = new ArrayList<DownloadEventListener> (owner.downloadListeners);
        for (DownloadEventListener ll : l) {
            // Null entries are skipped, and an empty or null package name reaches no listener.
            if(null != ll && !TextUtils.isEmpty(packageName))
            	ll.onAppAdded(packageName);
        }
    }

    @Override
    public void onAppRemoved(String packageName) {
    	 List<DownloadEventListener> l = new ArrayList<DownloadEventListener> (owner.downloadListeners);
        for (DownloadEventListener ll : l) {
            if(null != ll && !TextUtils.isEmpty(packageName))
            	ll.onAppRemoved(packageName);
        }
    }

    @Override
    public void onAppUpdated(String packageName) {
    	List<DownloadEventListener> l = new ArrayList<DownloadEventListener> (owner.downloadListeners);
        for (DownloadEventListener ll : l) {
            if(null != ll && !TextUtils.isEmpty(packageName))
            	ll.onAppUpdated(packageName);
        }
    }
}
