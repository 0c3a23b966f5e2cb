/*
 * Primary-click handler for a software row. It calls the row's selection callback, which the list
 * adapter uses to toggle the item.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

class ReceiveSoftItemPrimaryClick implements View.OnClickListener {
    final XUIMoreReceiveSoftItem item;

    ReceiveSoftItemPrimaryClick(XUIMoreReceiveSoftItem i) {
        item = i;
    }

    @Override
    public void onClick(View v) {
        if (item.selectedListener != null) {
            item.selectedListener.onSelect();
        }
    }
}
