/*
 * Adapter that feeds the contact list view's items into rows. It reads the list view's items list
 * directly on every call, so changes appear only after the adapter is told to refresh. Each bind
 * copies the title, size and tag from the item into the row and gives the row a fresh relay to the
 * list view's listener.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class RestoreContactListAdapter extends BaseAdapter {
    final XUIMoreRestoryContactListView listView;
    
    RestoreContactListAdapter(XUIMoreRestoryContactListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return listView.items.size();
    }

    @Override
    public Object getItem(int position) {
        return listView.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XUIMoreRestoryContactItem view;
        if (convertView == null) {
            convertView = view = new XUIMoreRestoryContactItem(listView.context);
        } else {
            view = (XUIMoreRestoryContactItem) convertView;
        }
        if (view != null) {
            view.setTitle(listView.items.get(position).getTitle());
            view.setSize(listView.items.get(position).getSize());
            view.setTag(listView.items.get(position).getTag());
            view.setListener(new RestoreContactItemListener(this));
        }
        return convertView;
    }
}
