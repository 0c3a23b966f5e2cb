/*
 * Singleton hub that connects system and download-engine events to the app's listeners. The first
 * getInstance call builds it and runs init, which registers forwarders with the app-install and
 * network broadcast receivers, the file observer and DownloadControl. The forwarders then read the
 * three package-visible listener lists below and pass each event to every listener on them.
 * Callers register and unregister only through the add and remove methods.
 */
package com.qihoo360.transfer.download.net;

import java.util.ArrayList;
import java.util.List;

import org.zendezo.core.DownloadControl;
import org.zendezo.core.event.FileDownloadStatusListener;
import org.zendezo.core.event.TaskListener;

public class DownloadManager{
	
	private static DownloadManager instance = null;
	/**
	 * The forwarders in this package read these lists directly and copy them before notifying.
	 */
	List<NetworkStateListener> networkStateListeners = new ArrayList<NetworkStateListener>();
	List<DownloadEventListener> downloadListeners = new ArrayList<DownloadEventListener>();
	List <UrlListener> urlListeners = new ArrayList<UrlListener>();
	private DownloadEventListener appChangeListener = new AppChangeForwarder(this);
	private NetworkChangeCallback networkChangeListener = new NetworkStateForwarder(this);
	private FileEventListener fileChangeListener = new FileEventForwarder(this);
	private FileObserverManager fileObserver = null;
	private List pendingListeners = new ArrayList<>();
	boolean syncing = false;
	
	private TaskListener taskListener = new DownloadTaskListener(this);
	
	private FileDownloadStatusListener statusListener = new DownloadStatusListener(this);
	
	private static int initCount = 0;
	
	public static DownloadManager getInstance(){
		if(instance == null){
			instance = new DownloadManager();
			// init runs after instance is assigned, so later calls return the same object and init
			// does not run again.
			instance.init();
		}
		return instance;
	}

	private void init() {
		//初始化某些设置
		AppInstalledChangedBroadastReceive.setListener(appChangeListener);
		NetStatuChangedBroadCast.setListener(networkChangeListener);
		DownloadControl.addStatusListener(taskListener);
		DownloadControl.addFileStatusListener(statusListener);
		fileObserver = FileObserverManager.getInstance();
		FileObserverManager.setListener(fileChangeListener);
		// Starts delivering DELETE events from the download directory. The listener is set first,
		// so the first event already has a target.
		fileObserver.startWatching();
	}
	
	//提供各种监听器的监听
	
	public void addDownloadListener(DownloadEventListener l){
		// The list is not checked for duplicates, so a listener added twice is notified twice and
		// needs two removals.
		if(null != l)
			downloadListeners.add(l);
	}
	
	public void addUrlListener(UrlListener l){
		if(null != l)
			urlListeners.add(l);
	}
	
	public void addNetworkListener(NetworkStateListener l){
		if(null != l)
			networkStateListeners.add(l);
	}
	
	public void removeDownloadListener(DownloadEventListener l){
		if(null != l && downloadListeners != null && downloadListeners.size() > 0){
			for(DownloadEventListener listener : downloadListeners){
				if(l == listener){
					// The break right after remove ends the for-each before its iterator advances,
					// which would otherwise throw ConcurrentModificationException.
					downloadListeners.remove(l);
					break;
				}
			}
		}
	}
	
	public void removeUrlListener(UrlListener l){
		if(null != l && urlListeners != null && urlListeners.size() > 0){
			for(UrlListener listener : urlListeners){
				if(l == listener){
					urlListeners.remove(l);
					break;
				}
			}
		}
	}
	
	public void removeNetworkListener(NetworkStateListener l){
		if(null != l && networkStateListeners != null && networkStateListeners.size() > 0){
			for(NetworkStateListener listener : networkStateListeners){
				if(l == listener){
					networkStateListeners.remove(l);
					break;
				}
			}
		}
	}
}
