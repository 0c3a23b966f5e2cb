package com.cloud.android.netdisk.view;

import android.view.View;
import android.widget.AdapterView;

import com.cloud.android.netdisk.model.FileItem;
import com.garronia.animator.widget.button.CheckBox;

/**
 * Routes item clicks of a BaseListView by its state. Outside the long-click choice mode every
 * click goes to the external item click listener; inside it, choiceMode 1 hands the item to the
 * delete listener, 0 toggles the row's check box and reports the result, and 2 forwards only
 * clicks that map to an existing item. Any other mode ignores the click.
 */
class ItemClickHandler implements AdapterView.OnItemClickListener {
	
	final BaseListView listView;

	ItemClickHandler(BaseListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// if the long click choice mode is active
		if (listView.itemLongClick) {
			if (listView.choiceMode == 1) {  // delete a item in file list
				if (listView.deleteItemListener != null) {
					listView.deleteItemListener.onItemSelected(parent, view, position, id);
				}
				
			} else if (listView.choiceMode == 0) {  // select / unselect some items
				FileItem item = null;
				// A null list or a position past its end leaves item null, and the click is
				// dropped.
				if (listView.items != null && position < listView.items.size()) {
					item = listView.items.get(position);
				}
				if (item != null) {
					// Every row view is taken to be a ListViewItem; another view type fails this
					// cast.
					CheckBox checkBox = ((ListViewItem) view).getCheckBox();
					checkBox.toggle();
					
					String key = item.getKey();
					
					if (listView.multiChoiceModeListener != null) {
						// The reported state is read from the adapter's checked-state map under
						// the item's key; a missing key reports false.
						listView.multiChoiceModeListener.onItemAction(parent, view, position, id, Boolean.TRUE.equals(listView.itemAdapter.getCheckedStates().get(key)));
					}
					if (listView.itemAdapter != null) {
						listView.itemAdapter.setImageState(FileListAdapter.STATE_CHECKED);
						listView.itemAdapter.notifyDataSetChanged();
					}
				}
				
			} else if (listView.choiceMode == 2) { // single selection
				FileItem item = null;
				if (listView.items != null && position < listView.items.size()) {
					item = listView.items.get(position);
				}
				if (item != null && listView.itemClickListener != null) {
					listView.itemClickListener.onItemClick(parent, view, position, id);
				}
			}
		} else {  // normal click action
			if (listView.itemClickListener != null) {
				listView.itemClickListener.onItemClick(parent, view, position, id);
			}
		}
	}
}
