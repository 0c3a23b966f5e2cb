/*
 * Action callback bound to one list position. For a local item (fromNet false) it asks the list
 * listener to start the item's task. For a network item it asks the listener to stop the task and,
 * if the shown status reads installing, switches it to waiting to install.
 */
package com.qihoo360.transfer.ui.view;

import com.qihoo360.transfer.R;

class SoftItemActionCallback implements OnItemActionCallback {
    final int position;
    final SoftListAdapter adapter;

    SoftItemActionCallback(SoftListAdapter a, int pos) {
        adapter = a;
        position = pos;
    }

    @Override
    public void onAction() {
        if (!adapter.listView.items.get(position).fromNet) {
            if (adapter.listView.listener != null) {
            	adapter.listView.listener.onTaskStarted(adapter.listView.items.get(position));
            }
        } else {
            if (adapter.listView.listener != null) {
            	adapter.listView.listener.onTaskStopped(adapter.listView.items.get(position));
                // The item's statusText must be non-null here. The new text reaches the row only
                // when getView binds it again, through setButtonText.
                if (adapter.listView.items.get(position).statusText.equals(adapter.listView.getResources().getString(R.string.soft_info_installing))) {
                	adapter.listView.items.get(position).statusText = adapter.listView.getResources().getString(R.string.soft_info_waitting_install);
                }
            }
        }
    }
}
