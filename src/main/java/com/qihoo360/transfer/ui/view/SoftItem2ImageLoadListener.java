/*
 * Image loader listener that sets a downloaded bitmap on a row's icon only while that icon still
 * belongs to the same URL.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SoftItem2ImageLoadListener implements ImageLoadingListener {
    final XUIMoreReceiveSoftItem2 item;
    final String tag;

    SoftItem2ImageLoadListener(XUIMoreReceiveSoftItem2 i, String url) {
        item = i;
        tag = url;
    }

    @Override
    public void onLoadingCancelled(String url, View view) {
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        // A recycled row that has been rebound to another URL carries a different tag, so a late
        // result for the old URL is dropped here instead of showing the wrong icon.
        if (item.iconView.getTag() != null && item.iconView.getTag().equals(tag)) {
            item.iconView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason reason) {
    }

    @Override
    public void onLoadingStarted(String url, View view) {
        // Marks the icon with this load's URL, which is the key checked on completion.
        item.iconView.setTag(tag);
    }
}
