/*
 * Background job that loads a bitmap for an image view and posts the result to the UI thread. It
 * tries a thumbnail first when caching is allowed and falls back to a full decode. Between steps
 * it aborts if the view has been bound to a different url, so a load for an old url is dropped.
 */
package com.qihoo360.transfer.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;

import com.qihoo360.transfer.util.BitmapUtils;
import com.qihoo360.transfer.util.FileCategory;

class ImageLoadTask implements Runnable {
    final AsynLoadImageView view;
    final String url;
    final boolean useCache;
    final Activity activity;
    final String path;
    final int width;
    final int height;
    final FileCategory callback;

    ImageLoadTask(AsynLoadImageView _view, String _url, boolean _useCache,
                         Activity _activity, String _path, int _width, int _height,
                         FileCategory _callback) {
        view = _view;
        url = _url;
        useCache = _useCache;
        activity = _activity;
        path = _path;
        width = _width;
        height = _height;
        callback = _callback;
    }

    /**
     * Compares by reference with the view's current url; a mismatch throws, and run catches that
     * silently to abandon the task.
     */
    private void checkCanceled() throws Exception {
        if (url == view.url) {
            return;
        }
        throw new Exception("canceled");
    }

    @Override
    public void run() {
        try {
            checkCanceled();
            Bitmap bitmap = null;
            if (useCache) {
                try {
                    bitmap = BitmapUtils.loadThumbnail(activity, url, path, width, height, callback);
                } catch (Throwable e) {
                }
            }

            checkCanceled();

            // The full decode runs when caching is off, or when the thumbnail attempt returned
            // null or threw.
            if (bitmap == null && useCache || !useCache) {
                try {
                    bitmap = BitmapUtils.loadBitmap(activity, url, path, width, height);
                } catch (Throwable e1) {

                }
            }
            if (bitmap != null) {
                checkCanceled();
                activity.runOnUiThread(new BitmapSetRunnable(this, bitmap));
            }
        } catch (Exception e) {
        }
    }
}
