/*
 * Click handler for a software row's action control. It logs the row's tag and selection state,
 * then calls the row's action callback if one is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

import com.qihoo360.transfer.android.common.log.Log;

class ReceiveSoftItemClick implements View.OnClickListener {
    final XUIMoreReceiveSoftItem item;

    ReceiveSoftItemClick(XUIMoreReceiveSoftItem i) {
        item = i;
    }

    @Override
    public void onClick(View v) {
        Log.e("BBB", "1111111111    this=" + this + "###" + item +  item.getTag() + " > " + item.isSelected());
        if (item.listener != null) {
            item.listener.onAction();
        }
    }
}
