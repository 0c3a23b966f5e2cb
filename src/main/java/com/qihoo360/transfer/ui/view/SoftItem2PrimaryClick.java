/*
 * Primary-click handler for an XUIMoreReceiveSoftItem2 row. It passes the row to its action
 * listener when one is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

class SoftItem2PrimaryClick implements View.OnClickListener {
    final XUIMoreReceiveSoftItem2 item;

    SoftItem2PrimaryClick(XUIMoreReceiveSoftItem2 i) {
        item = i;
    }

    @Override
    public void onClick(View v) {
        if (item.listener != null) {
            item.listener.onItemAction(item);
        }
    }
}
