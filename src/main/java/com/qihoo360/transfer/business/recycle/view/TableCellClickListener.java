/*
 * Forwards a cell click to the table's clickListener with the clicked view's tag as an Integer id;
 * does nothing when none is set.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.view.View;

class TableCellClickListener implements View.OnClickListener {

	final UITableView table;

	TableCellClickListener(UITableView table) {
		this.table = table;
	}

	@Override
	public void onClick(View v) {
		if (table.clickListener != null) {
			Integer id = (Integer) v.getTag();
			table.clickListener.onClick(id);
		}
	}

}
