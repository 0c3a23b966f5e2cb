package com.cloud.android.netdisk.view;

import android.view.View;

/**
 * GridViewItem calls this after toggling, so isChecked is already the new state.
 */
public interface OnCheckedChangeListener {
	
	/**
	 * A item turned from unchecked to checked, or vice versa.
	 * @param position
	 * @param view
	 * @param isChecked
	 */
	public void onCheckedChanged(int position, View view, boolean isChecked);

}
