package com.qihoo360.transfer.ui.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Memory cache of decoded thumbnails, keyed by the hashed url and size. The least recently used
 * bitmaps are dropped once the cache passes an eighth of the app's memory class.
 */
public class BitmapCache {
    private static final int DEFAULT_MAX_SIZE = 4 * 1024 * 1024;

    private static BitmapCache instance;

    private final EntryMap entries = new EntryMap();
    private int maxSize = DEFAULT_MAX_SIZE;

    private BitmapCache() {
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Sizes the cache from the device's memory class.
     */
    public static void init(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getMemoryClass() > 0) {
            getInstance().maxSize = am.getMemoryClass() * 1024 * 1024 / 8;
        }
    }

    public static void clear() {
        getInstance().entries.clear();
    }

    public Object get(String key) {
        return entries.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        entries.put(key, bitmap, bitmap.getRowBytes() * bitmap.getHeight());
        entries.trimTo(maxSize);
    }
}
