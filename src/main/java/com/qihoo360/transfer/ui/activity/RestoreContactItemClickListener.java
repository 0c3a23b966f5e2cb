/*
 * Reacts to a finished result row by its title. The row whose title matches the contact string
 * calls showContacts with that row's result. The appdata row and any other title do nothing.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.OnItemFinishedListener;
import com.qihoo360.transfer.ui.view.XUITransferFinishedItem;

class RestoreContactItemClickListener implements OnItemFinishedListener {
    final RestoreContactFinishActivity activity;

    RestoreContactItemClickListener(final RestoreContactFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemFinished(final XUITransferFinishedItem item) {
        final boolean success = item.getResult();
        if (this.activity.getString(R.string.contact).equals(item.getTitle())) {
            this.activity.showContacts(success);
        } else if (this.activity.getString(R.string.appdata).equals(item.getTitle())) {
        }
    }
}
