package com.cloud.android.netdisk.view;

import android.view.View;

/**
 * Toggles the grid item through setChecked, which also swaps its check image, then reports the new
 * state and position to the item's listener if one is set.
 */
class CheckClickListener implements View.OnClickListener {
	
	final GridViewItem gridItem;

	CheckClickListener(GridViewItem gridItem) {
		this.gridItem = gridItem;
	}
	
	@Override
	public void onClick(View v) {
		gridItem.setChecked(!gridItem.checked);
		if (gridItem.checkedChangeListener != null) {
			gridItem.checkedChangeListener.onCheckedChanged(gridItem.position, gridItem, gridItem.checked);
		}
	}

}
