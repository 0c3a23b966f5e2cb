/*
 * Click handler for an XUIMoreReceiveSoftItem2 row. It logs the row's tag and selection state,
 * then passes the row to its select listener when one is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

import com.qihoo360.transfer.android.common.log.Log;

class SoftItem2Click implements View.OnClickListener {
    final XUIMoreReceiveSoftItem2 item;

    SoftItem2Click(XUIMoreReceiveSoftItem2 i) {
        item = i;
    }

    @Override
    public void onClick(View v) {
        Log.e("BBB", "1111111111    this=" + this + "###" + item +  item.getTag() + " > " + item.isSelected());
        if (item.selectedListener != null) {
            item.selectedListener.onItemSelect(item);
        }
    }
}
