/*
 * Icon-load callback for the app grid. When an icon arrives, it finds the cell tagged with the
 * given string in the adapter's grid and sets that icon.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.graphics.drawable.Drawable;

import com.qihoo360.transfer.icon.IconLoadListener;
import com.qihoo360.transfer.ui.view.XUIListViewAppItem;

class AppIconCallback implements IconLoadListener {

    final AppItemAdapter owner;

    AppIconCallback(AppItemAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onIconLoaded(Drawable d, String tag) {
        XUIListViewAppItem item = (XUIListViewAppItem) owner.gridView.findViewWithTag(tag);
        // If no view carries this tag any more, the icon is dropped.
        if (item == null) {
            return;
        }

        if (d != null) {
            item.setIcon(d);
        }
    }
}
