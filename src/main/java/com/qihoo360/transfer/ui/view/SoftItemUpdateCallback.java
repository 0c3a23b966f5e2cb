/*
 * Update callback bound to a list position. It hands the item at that position to the list view's
 * notifyUpdate.
 */
package com.qihoo360.transfer.ui.view;

class SoftItemUpdateCallback implements OnItemUpdateCallback {
    final int position;
    final SoftListAdapter adapter;

    SoftItemUpdateCallback(SoftListAdapter a, int pos) {
        adapter = a;
        position = pos;
    }

    @Override
    public void onUpdate() {
        adapter.listView.notifyUpdate(adapter.listView.items.get(position));
    }
}
