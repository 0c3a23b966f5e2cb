/*
 * Image loader listener that applies a downloaded bitmap to a software row's icon only if the icon
 * is still tagged with this load's URL.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SoftItemImageLoadListener implements ImageLoadingListener {
    final XUIMoreReceiveSoftItem item;
    final String tag;

    SoftItemImageLoadListener(XUIMoreReceiveSoftItem i, String url) {
        item = i;
        tag = url;
    }

    @Override
    public void onLoadingCancelled(String url, View view) {}

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        // A tag mismatch means the row was rebound to another URL, so the stale bitmap is skipped.
        // Failed or cancelled loads leave the icon as it is.
        if (item.iconView.getTag() != null && item.iconView.getTag().equals(tag)) {
            item.iconView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason reason) {}

    @Override
    public void onLoadingStarted(String url, View view) {
        item.iconView.setTag(tag);
    }
}
