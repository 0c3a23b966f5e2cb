/*
 * Task that refreshes an InstallCacheImpl: onStart prunes stale entries, and onComplete calls
 * onRemoved on each non-null listener.
 */
package com.qihoo360.transfer.install;

import com.qihoo360.transfer.core.callback.TaskListener;
import com.qihoo360.transfer.model.ChangeListener;

import java.util.Iterator;
import java.util.List;

class CacheStopCallback implements TaskListener {

	final InstallCacheImpl cache;

	CacheStopCallback(InstallCacheImpl cache) {
		this.cache = cache;
	}

	@Override
	public void onStart() {
		cache.pruneMissing();
	}

	@Override
	public void onComplete() {
		ChangeListener listener;
		List<ChangeListener> listeners = cache.listeners;
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			listener = (ChangeListener) it.next();
			if (listener != null) {
				listener.onRemoved(cache);
			}
		}
		// Clearing this lets refresh register a new callback; until then refresh returns early.
		cache.loading = false;
	}

	@Override
	public void onProgress(int percent, Object data) {
	}

}
