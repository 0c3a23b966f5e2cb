package com.cloud.android.netdisk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * Decodes local images at a reduced size for list and grid thumbnails. Every method returns null
 * when the file is missing or cannot be decoded.
 */
public class BitmapDecoder {

    /** Side of a folder preview made by composeBitmap, in pixels. */
    private static final int COMPOSE_SIZE = 200;

    private static BitmapDecoder instance;

    public static synchronized BitmapDecoder getInstance() {
        if (instance == null) {
            instance = new BitmapDecoder();
        }
        return instance;
    }

    /**
     * Decodes the image at path, sampled down by powers of two while its shorter side stays at
     * least size pixels.
     */
    public Bitmap decodeFile(String path, int size) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            return com.qihoo360.mobilesafe.businesscard.media.BitmapDecoder.decode(path, size, size);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The bitmap for a cache key, which is the file's path.
     */
    public Bitmap decode(String key, int size) {
        return decodeFile(key, size);
    }

    /**
     * A width x height center-cropped thumbnail: a frame of a video, otherwise the image itself.
     */
    public Bitmap decodeThumbnail(Context context, String path, int width, int height) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        Bitmap source;
        if (FileIconHelper.getInstance().getFileIcon(path) == 3) {
            source = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            source = decodeFile(path, Math.max(width, height));
        }
        if (source == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(source, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * A folder preview: up to four of the images at paths in a 2 x 2 grid on white. Returns null
     * when none of them decodes.
     */
    public Bitmap composeBitmap(Context context, List paths) {
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        int cell = COMPOSE_SIZE / 2;
        Bitmap result = null;
        Canvas canvas = null;
        int placed = 0;
        for (int i = 0; i < paths.size() && placed < 4; i++) {
            Bitmap part = decodeThumbnail(context, (String) paths.get(i), cell, cell);
            if (part == null) {
                continue;
            }
            if (result == null) {
                result = Bitmap.createBitmap(COMPOSE_SIZE, COMPOSE_SIZE, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(result);
                canvas.drawColor(Color.WHITE);
            }
            int left = (placed % 2) * cell;
            int top = (placed / 2) * cell;
            canvas.drawBitmap(part, null, new Rect(left, top, left + cell, top + cell), null);
            part.recycle();
            placed++;
        }
        return result;
    }
}
