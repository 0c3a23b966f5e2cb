/*
 * Selection callback bound to a list position. Local items are toggled in the list view by id, and
 * network items by package name.
 */
package com.qihoo360.transfer.ui.view;

class SoftItemSelectCallback implements OnItemSelectCallback {
    final int position;
    final SoftListAdapter adapter;

    SoftItemSelectCallback(SoftListAdapter a, int pos) {
        adapter = a;
        position = pos;
    }

    @Override
    public void onSelect() {
        if (!adapter.listView.items.get(position).fromNet) {
        	adapter.listView.toggleItem(adapter.listView.items.get(position).id);
        } else {
        	adapter.listView.toggleItemByPackage(adapter.listView.items.get(position).packageName);
        }
    }
}
