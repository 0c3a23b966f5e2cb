/*
 * Receives an int id; the table click listeners pass clicked views' tags.
 */
package com.qihoo360.transfer.business.recycle.view;

public interface ItemClickListener {
	public void onClick(int id);
}
