/*
 * Recycles every bitmap still reachable through ThumbnailCache's weakBitmaps and strongBitmaps,
 * then clears each map, weak map first.
 */
package com.cloud.android.netdisk.c;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;

class ThumbnailCacheClearer implements Runnable {
	
	final ThumbnailCache cache;
	
	ThumbnailCacheClearer(ThumbnailCache thumbnailCache){
		cache = thumbnailCache;
	}

	public void run() {
		if ((cache.weakBitmaps != null) && (!cache.weakBitmaps.isEmpty())) {
		    try {
		      Iterator weakIterator = cache.weakBitmaps.entrySet().iterator();
		      while (weakIterator.hasNext()) {
		        Map.Entry weakEntry = (Map.Entry)weakIterator.next();
		        // Values are dereferenced as WeakReference; a collected referent yields null and
		        // is skipped.
		        Bitmap weakBitmap = (Bitmap)((WeakReference)weakEntry.getValue()).get();
		        if (weakBitmap != null)
		        	weakBitmap.recycle();
		      }
		    }
		    catch (ConcurrentModificationException weakMapChanged) {
		      // map changed while iterating; it is cleared anyway
		    }
		    // clear sits after the try, so a ConcurrentModificationException that stops the loop
		    // early still empties the map. The remaining bitmaps are then dropped without being
		    // recycled.
		    cache.weakBitmaps.clear();
		}
		if ((cache.strongBitmaps != null) && (!cache.strongBitmaps.isEmpty())) {
		    try {
		      Iterator strongIterator = cache.strongBitmaps.entrySet().iterator();
		      while (strongIterator.hasNext()) {
		        Map.Entry strongEntry = (Map.Entry)strongIterator.next();
		        Bitmap strongBitmap = (Bitmap)((WeakReference)strongEntry.getValue()).get();
		        if (strongBitmap != null)
		          strongBitmap.recycle();
		      }
		    }
		    catch (ConcurrentModificationException strongMapChanged) {
		      // map changed while iterating; it is cleared anyway
		 	}
		    // Same order as above: a loop stopped early still ends in clear.
		    cache.strongBitmaps.clear();
		}
	}

}
