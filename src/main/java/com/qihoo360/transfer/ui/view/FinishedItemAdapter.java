/*
 * List adapter that reads rows directly from the list view's items and binds each one into a
 * recycled XUITransferFinishedItem. Each row's action is routed back to the list view's listener
 * through AdapterItemListener.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class FinishedItemAdapter extends BaseAdapter {
	
	final XUITransferFinishedListView listView;
	
	FinishedItemAdapter(XUITransferFinishedListView listView) {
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
		// Ids are positions, so they do not stay stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		XUITransferFinishedItem item;
		// A new row is created only when no view is available to recycle.
		if (convertView == null) {
			item = new XUITransferFinishedItem(listView.context);
			convertView = item;
		} else {
			item = (XUITransferFinishedItem) convertView;
		}
		
		if (item != null) {
			item.setIcon(listView.items.get(pos).getIcon());
			item.setTitle(listView.items.get(pos).getTitle());
			item.setSize(listView.items.get(pos).getSize());
			item.setResult(listView.items.get(pos).getResult());
			item.setListener(new AdapterItemListener(this));
		}
		
		return convertView;
	}
}
