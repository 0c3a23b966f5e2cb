/*
 * Secondary-click handler for a software row. It calls the row's update callback when one is set
 * and otherwise does nothing.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

class ReceiveSoftItemSecondaryClick implements View.OnClickListener {
    final XUIMoreReceiveSoftItem item;

    ReceiveSoftItemSecondaryClick(XUIMoreReceiveSoftItem i) {
        item = i;
    }

    @Override
    public void onClick(View v) {
        if (item.updateListener != null) {
            item.updateListener.onUpdate();
        }
    }
}
