/*
 * Decodes an image at the requested size, caches it under cacheKey, and posts it to the image view
 * on the activity's UI thread through SetBitmapRunnable. The view's current url is checked before
 * decoding and again before posting, so a view rebound to another url is left untouched.
 */
package com.qihoo360.transfer.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;

import com.qihoo360.mobilesafe.businesscard.media.BitmapDecoder;
import com.qihoo360.transfer.ui.settings.BitmapCache;

class ImageLoadTask2 implements Runnable {
	final String url;
	final int width;
    final int height;
    final String cacheKey;
    final AsynLoadImageView imageView;
    final Activity activity;
    
    ImageLoadTask2(AsynLoadImageView iconView, String url, int w, int h, String cacheKey, Activity activity) {
        this.imageView = iconView;
        this.url = url;
        this.width = w;
        this.height = h;
        this.cacheKey = cacheKey;
        this.activity = activity;
    }
    
    // Aborts the task once the view has been bound to another url
    private void ensureNotCancelled() throws Exception {
        if (url != imageView.url) {
            throw new Exception("canceled");
        }
    }

	@Override
	public void run() {
        // Any exception, including the cancellation signal, ends the run silently.
        try {
            ensureNotCancelled();
            ensureNotCancelled();
            Bitmap bitmap = BitmapDecoder.decode(url, width, height);
            // A null decode result caches and shows nothing.
            if (bitmap != null) {
                // The bitmap is cached before the final check, so it stays cached even when the
                // view has since been rebound.
                BitmapCache.getInstance().put(cacheKey, bitmap);
                ensureNotCancelled();
                activity.runOnUiThread(new SetBitmapRunnable(this, bitmap));
            }
        } catch (Exception e) {
        }
	}
}
