package com.cloud.android.netdisk.view;

import android.view.View;

/**
 * Reports a clicked view together with the position of its item.
 */
public interface OnItemViewClickListener {
	
	/**
	 * The view of one item has been clicked.
	 * @param v 
	 * @param position
	 */
	public void onClick(View v, int position);

}
