/*
 * Passes each deleted-file path reported by FileObserverManager to every UrlListener registered on
 * DownloadManager. It iterates a copy, so listeners may unregister while being notified.
 */
package com.qihoo360.transfer.download.net;

import java.util.ArrayList;
import java.util.List;

class FileEventForwarder implements FileEventListener {
    final DownloadManager owner;

    FileEventForwarder(DownloadManager downloadManager) {
        owner = downloadManager;
    }

    @Override
    public void onFileEvent(String data2) {

    	List<UrlListener> l = new ArrayList<UrlListener> (owner.urlListeners);
    	
    	if(l == null || l.size()<=0){
    		return;
    	}
    	
        for (UrlListener ll : l) {
            ll.onUrlChanged(data2);
        }
    }
}
