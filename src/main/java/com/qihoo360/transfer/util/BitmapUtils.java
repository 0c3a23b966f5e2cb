package com.qihoo360.transfer.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.qihoo360.mobilesafe.businesscard.media.BitmapDecoder;
import com.qihoo360.transfer.ui.settings.BitmapCache;

/**
 * Decodes the small pictures of the file pickers. Loaded bitmaps are kept in BitmapCache under the
 * caller's key, so createThumbnail can show them again at once.
 */
public class BitmapUtils {

    /** The bitmap cached under key, or null when none is cached yet. */
    public static Bitmap createThumbnail(String key, FileCategory category) {
        return (Bitmap) BitmapCache.getInstance().get(key);
    }

    /**
     * A video gets the frame thumbnail the media framework makes for it; other files are decoded
     * scaled down. The result is cached under key.
     */
    public static Bitmap loadThumbnail(Activity activity, String url, String key, int width, int height,
            FileCategory category) {
        Bitmap bitmap;
        if (category == FileCategory.VIDEO) {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
            bitmap = frame == null ? null : ThumbnailUtils.extractThumbnail(frame, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } else {
            bitmap = BitmapDecoder.decode(url, width, height);
        }
        if (bitmap != null) {
            BitmapCache.getInstance().put(key, bitmap);
        }
        return bitmap;
    }

    /** Decodes the file at url to about width x height and caches it under key. */
    public static Bitmap loadBitmap(Activity activity, String url, String key, int width, int height) {
        Bitmap bitmap = BitmapDecoder.decode(url, width, height);
        if (bitmap != null) {
            BitmapCache.getInstance().put(key, bitmap);
        }
        return bitmap;
    }
}
