/*
 * Background task that fills an InstallCacheImpl: onStart reads the saved entries from disk and
 * prunes stale ones, then onComplete calls onAdded on each non-null listener and marks the cache
 * ready.
 */
package com.qihoo360.transfer.install;

import com.qihoo360.transfer.core.callback.TaskListener;
import com.qihoo360.transfer.model.ChangeListener;

import java.util.Iterator;
import java.util.List;

class CacheLoadCallback implements TaskListener {

	final InstallCacheImpl cache;

	CacheLoadCallback(InstallCacheImpl cache) {
		this.cache = cache;
	}

	@Override
	public void onStart() {
		cache.loadFromFile();
		cache.pruneMissing();
	}

	@Override
	public void onProgress(int percent, Object data) {
		
	}

	@Override
	public void onComplete() {
		ChangeListener listener;
		List<ChangeListener> listeners = cache.listeners;
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			listener = (ChangeListener) it.next();
			if (listener != null) {
				listener.onAdded(cache);
			}
		}
		// Set only after every listener has run, so isLoaded stays false while they are notified.
		cache.ready = true;
	}

}
