/*
 * Image loader listener for local rows. When a load completes, fails or is cancelled, it sets the
 * row's icon to the item's own drawable and ignores any loaded bitmap.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SoftItemIconLoadListener implements ImageLoadingListener {
    final XUIMoreReceiveSoftItem item;
    final int position;
    final SoftListAdapter adapter;

    SoftItemIconLoadListener(SoftListAdapter a, XUIMoreReceiveSoftItem i, int pos) {
        adapter = a;
        item = i;
        position = pos;
    }

    @Override
    public void onLoadingCancelled(String url, View view) {
        // The item is looked up, when the callback runs, by the position captured at bind time. If
        // the list has changed since then, this reads whatever item now sits at that position.
        item.setIcon(adapter.listView.items.get(position).icon);
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        item.setIcon(adapter.listView.items.get(position).icon);
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason reason) {
        item.setIcon(adapter.listView.items.get(position).icon);
    }

    @Override
    public void onLoadingStarted(String url, View view) {
    }
}
