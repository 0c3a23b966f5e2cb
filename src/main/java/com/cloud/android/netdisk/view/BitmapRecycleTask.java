/*
 * Background job that frees the pixel memory of each Bitmap still reachable from the adapter's
 * softCache map and then empties the map. FileListAdapter.release starts it on a new thread.
 */
package com.cloud.android.netdisk.view;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;

class BitmapRecycleTask implements Runnable
{
    final FileListAdapter adapter;

    BitmapRecycleTask(FileListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        // When the map is null or empty, nothing is recycled and no clear is done.
        if ((this.adapter.softCache != null) && (!this.adapter.softCache.isEmpty()))
        {
            try
            {
                Iterator iterator = this.adapter.softCache.entrySet().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    // Each value is a SoftReference. Its get() returns null once the collector has
                    // reclaimed the bitmap, so only live bitmaps are recycled.
                    Bitmap bitmap = (Bitmap)((SoftReference)entry.getValue()).get();
                    if (bitmap != null)
                    {
                        bitmap.recycle();
                    }
                }
            }
            catch (ConcurrentModificationException e)
            {
                // cache changed while recycling; clear it anyway
            }
            // This runs even when a ConcurrentModificationException ends the loop early, so the
            // map is emptied whether or not every bitmap was recycled.
            this.adapter.softCache.clear();
        }
    }
}
