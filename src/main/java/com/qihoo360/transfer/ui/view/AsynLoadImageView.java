/*
 * An ImageView that fills itself asynchronously. Each call builds a cache key from the URL and the
 * requested size. On a hit it shows the bitmap from BitmapCache at once. On a miss it cancels this
 * view's previous queued task, shows a placeholder and submits a new loader task to the shared
 * TaskQueue. The view holds its URL and its one pending task in fields, so a new request on a
 * cache miss replaces the one still queued. The two loading methods differ in the task type they
 * submit and in whether a thumbnail is shown first.
 */
package com.qihoo360.transfer.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo360.transfer.ui.settings.BitmapCache;
import com.qihoo360.transfer.ui.settings.TaskQueue;
import com.qihoo360.transfer.util.BitmapUtils;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.HashUtil;

public class AsynLoadImageView extends ImageView {
    final String TAG = "PCImageView";

    Runnable loadTask;
    String url;

    public AsynLoadImageView(Context context) {
        super(context);
    }

    public AsynLoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsynLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A defaultImg of -1 means clear the image instead of showing a resource placeholder. A null
     * url is ignored and leaves the view unchanged.
     */
    public void loadImage(String url, Activity ctx, FileCategory cate, int width, int height, int defaultImg) {
        if (url == null) {
            return;
        }
        this.url = url;
        // Key example: url "a.jpg" at 120 by 90 hashes the string "a.jpg_120X90", so the same file
        // at another size gets a separate cache entry.
        String tag = HashUtil.toHashString(url + "_" + width + "X" + height);
        Bitmap cachedImg = (Bitmap) BitmapCache.getInstance().get(tag);
        if (cachedImg != null) {
            setImageBitmap(cachedImg);
        } else {
            // Cancelling first keeps an earlier request from this view from finishing later and
            // overwriting the image meant for the new url.
            if (loadTask != null) {
                TaskQueue.getInstance().cancel(loadTask);
                loadTask = null;
            }
            if (defaultImg == -1) {
                setImageDrawable(null);
            } else {
                setImageResource(defaultImg);
            }
            // The task gets the same tag that was used for the cache lookup above.
            loadTask = new ImageLoadTask2(this, url, width, height, tag, ctx);
            TaskQueue.getInstance().execute(loadTask);
        }
    }

    /**
     * With forceCache false, a thumbnail is built on the calling thread before the async task is
     * queued. With forceCache true, only the placeholder is shown until the task delivers.
     */
    public void loadImageWithCache(String url, Activity ctx, FileCategory cate, int width, int height, boolean forceCache, int defaultImg) {
        if (url == null) {
            return;
        }
        this.url = url;
        String tag = HashUtil.toHashString(url + "_" + width + "X" + height);
        Bitmap cachedImg = null;
        if (cachedImg != null) {
            setImageBitmap(cachedImg);
        } else {
            if (loadTask != null) {
                TaskQueue.getInstance().cancel(loadTask);
                loadTask = null;
            }
            if (!forceCache) {
                try {
                    // The thumbnail is built from the hashed tag and the category. A null result
                    // or a swallowed OutOfMemoryError leaves whatever drawable the view already
                    // had.
                    Bitmap thumbBitmap = BitmapUtils.createThumbnail(tag, cate);
                    if (thumbBitmap != null) {
                        setImageBitmap(thumbBitmap);
                    }
                } catch (OutOfMemoryError e) {}
            } else {
                if (defaultImg == -1) {
                    setImageDrawable(null);
                } else {
                    setImageResource(defaultImg);
                }
            }
            loadTask = new ImageLoadTask(this, url, forceCache, ctx, tag, width, height, cate);
            TaskQueue.getInstance().execute(loadTask);
        }
    }
}
