package com.cloud.android.netdisk.view;

import android.view.View;

/**
 * Listener for an item whose check state changed; view is that item's view.
 */
public interface OnItemCheckedListener {
	
	/**
	 * A item turned from unchecked to checked, or vice versa.
	 * @param position
	 * @param view
	 * @param checked
	 */
	public void onItemChecked(int position, View view, boolean checked);
}
