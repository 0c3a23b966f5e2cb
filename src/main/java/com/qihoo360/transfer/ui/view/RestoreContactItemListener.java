/*
 * Per-row listener set by the contact list adapter. It relays a row's action to the list view's
 * listener, which is read at call time, so replacing that listener takes effect at once.
 */
package com.qihoo360.transfer.ui.view;

class RestoreContactItemListener implements OnRestoreContactItemListener {
    final RestoreContactListAdapter adapter;

    RestoreContactItemListener(RestoreContactListAdapter a) {
        adapter = a;
    }

    @Override
    public void onContactAction(XUIMoreRestoryContactItem item) {
        if (adapter.listView.listener != null) {
            adapter.listView.listener.onContactClick(item);
        }
    }
}
