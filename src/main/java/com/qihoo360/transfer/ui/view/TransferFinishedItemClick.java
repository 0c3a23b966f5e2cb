/*
 * Click handler for a finished-transfer row. It passes the row itself to its listener when one is
 * set and otherwise does nothing.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

class TransferFinishedItemClick implements View.OnClickListener {
    final XUITransferFinishedItem item;

    TransferFinishedItemClick(XUITransferFinishedItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.listener != null) {
            item.listener.onTransferAction(item);
        }
    }
}
