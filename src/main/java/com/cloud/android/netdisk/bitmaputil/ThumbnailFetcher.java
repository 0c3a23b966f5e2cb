package com.cloud.android.netdisk.bitmaputil;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.cloud.android.netdisk.util.BitmapDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of local files into image views off the UI thread and keeps the recent ones in
 * memory by key. A result is applied only if the view's tag still starts with the key, so a
 * recycled row does not show another row's picture.
 */
public class ThumbnailFetcher {

    /** Small list thumbnails; any other mode decodes larger ones for the grid. */
    public static final int MODE_LIST = 0;

    private int mode = MODE_LIST;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * url is the local path of the file whose thumbnail is shown in imageView.
     */
    public void load(final String key, final String url, final ImageView imageView) {
        Bitmap cached = cache.get(key);
        if (cached != null && !cached.isRecycled()) {
            imageView.setImageBitmap(cached);
            return;
        }
        final int size = mode == MODE_LIST ? 100 : 200;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapDecoder.getInstance().decodeFile(url, size);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Object tag = imageView.getTag();
                        if (tag != null && String.valueOf(tag).startsWith(key)) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
