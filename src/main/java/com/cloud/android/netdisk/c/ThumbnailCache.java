/*
 * Keeps two bitmap maps. clearCaches starts ThumbnailCacheClearer on a new thread to recycle and
 * empty them, then requests garbage collection immediately, without waiting for the clearing to
 * finish.
 */
package com.cloud.android.netdisk.c;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

public class ThumbnailCache {

	private HashSet pendingKeys = new HashSet();
	private HashSet loadedKeys = new HashSet();
	private Object lock = new Object();
	
	private boolean loadEnabled = true;
	private boolean recycleEnabled = true;
	
	private int visibleFrom = 0;
	private int visibleTo = 0;
	
	String prefix = "";
	
	HashMap weakBitmaps = new HashMap();
	
	HashMap strongBitmaps = new HashMap();
	
	public ThumbnailCache(Context context){
		
	}

	public void clearCaches() {
		new Thread(new ThumbnailCacheClearer(this)).start();
		System.gc();
	}
}
