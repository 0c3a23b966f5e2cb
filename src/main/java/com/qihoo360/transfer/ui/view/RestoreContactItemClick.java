/*
 * Click handler for a contact row. It passes the row itself to its listener, so a single listener
 * can serve every row.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

class RestoreContactItemClick implements View.OnClickListener {
    final XUIMoreRestoryContactItem item;

    RestoreContactItemClick(XUIMoreRestoryContactItem i) {
        item = i;
    }

    @Override
    public void onClick(View v) {
        if (item.listener != null) {
            item.listener.onContactAction(item);
        }
    }
}
