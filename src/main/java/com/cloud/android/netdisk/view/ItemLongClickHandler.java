package com.cloud.android.netdisk.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Turns the first long click into entry into choice mode: it sets the list's long-click flag,
 * makes the adapter checkable, redraws and notifies the external listener. Returning true consumes
 * every long click, so later ones while in choice mode, and all of them in mode -1, do nothing
 * else.
 */
class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
	
	final BaseListView listView;
	
	ItemLongClickHandler(BaseListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// long click is disabled in this mode
		if (this.listView.choiceMode == -1) {
			return true;
		}
		
		// long clicking an item enters the choice mode
		if (!this.listView.itemLongClick) {
			this.listView.setItemLongClick(true);
			if (this.listView.itemAdapter != null) {
				this.listView.itemAdapter.setCheckable(this.listView.itemLongClick);
				this.listView.itemAdapter.notifyDataSetChanged();
			}
			if (this.listView.itemLongClickListener != null) {
				this.listView.itemLongClickListener.onItemLongClick(parent, view, position, id);
			}
		}
		return true;
	}

}
