/*
 * Secondary-click handler for an XUIMoreReceiveSoftItem2 row. It passes the row to its update
 * listener when one is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

class SoftItem2SecondaryClick implements View.OnClickListener {
    final XUIMoreReceiveSoftItem2 item;

    SoftItem2SecondaryClick(XUIMoreReceiveSoftItem2 i) {
        item = i;
    }

    @Override
    public void onClick(View v) {
        if (item.updateListener != null) {
            item.updateListener.onItemUpdate(item);
        }
    }
}
