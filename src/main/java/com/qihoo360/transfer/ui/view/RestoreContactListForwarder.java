/*
 * Relays a contact row's action straight to the list view's listener, checking for null on each
 * call. This is the same path as the adapter's relay, but without going through the adapter.
 */
package com.qihoo360.transfer.ui.view;

class RestoreContactListForwarder implements OnRestoreContactItemListener {
    final XUIMoreRestoryContactListView listView;

    RestoreContactListForwarder(XUIMoreRestoryContactListView lv) {
        listView = lv;
    }

    @Override
    public void onContactAction(XUIMoreRestoryContactItem item) {
        if (listView.listener != null) {
            listView.listener.onContactClick(item);
        }
    }
}
