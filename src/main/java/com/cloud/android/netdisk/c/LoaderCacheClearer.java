package com.cloud.android.netdisk.c;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;

/**
 * Recycles bitmaps in weakCache, listCache and strongCache, then empties each map, holding that
 * map's lock. The isRecycled checks avoid a second recycle.
 */
class LoaderCacheClearer implements Runnable {

	final ThumbnailLoader loader;

	LoaderCacheClearer(ThumbnailLoader thumbnailLoader) {
		loader = thumbnailLoader;
	}

	public void run() {
		if ((loader.weakCache != null) && (!loader.weakCache.isEmpty())) {
			synchronized (loader.weakCache) {
				try {
					// The map's lock keeps loading tasks out until it is recycled and cleared.
					Iterator weakIterator = loader.weakCache.entrySet().iterator();
					while (weakIterator.hasNext()) {
						Map.Entry weakEntry = (Map.Entry) weakIterator.next();
						Bitmap bitmap = (Bitmap) ((WeakReference) weakEntry.getValue()).get();
						if (bitmap != null)
							if (!bitmap.isRecycled())
								bitmap.recycle();
					}
				} catch (ConcurrentModificationException weakMapChanged) {
					// map changed while iterating; it is cleared anyway
				}
				loader.weakCache.clear();
			}
		}
		if ((loader.listCache != null) && (!loader.listCache.isEmpty())) {
			synchronized (loader.listCache) {
				try {
					Iterator listIterator = loader.listCache.entrySet().iterator();
					while (listIterator.hasNext()) {
						Map.Entry listEntry = (Map.Entry) listIterator.next();
						Bitmap bitmap = (Bitmap) ((WeakReference) listEntry.getValue()).get();
						if (bitmap != null)
							if (!bitmap.isRecycled())
								bitmap.recycle();
					}
				} catch (ConcurrentModificationException listMapChanged) {
					// map changed while iterating; it is cleared anyway
				}
				loader.listCache.clear();
			}
		}
		if ((loader.strongCache != null) && (!loader.strongCache.isEmpty())) {
			synchronized (loader.strongCache) {
				try {
					Iterator strongIterator = loader.strongCache.entrySet().iterator();
					while (strongIterator.hasNext()) {
						Map.Entry strongEntry = (Map.Entry) strongIterator.next();
						// strongCache holds Bitmaps directly, while the other two maps hold
						// WeakReferences.
						Bitmap bitmap = (Bitmap) strongEntry.getValue();
						if (bitmap != null)
							if (!bitmap.isRecycled())
								bitmap.recycle();
					}
				} catch (ConcurrentModificationException strongMapChanged) {
					// map changed while iterating; it is cleared anyway
				}
				loader.strongCache.clear();
			}
		}
	}
}
