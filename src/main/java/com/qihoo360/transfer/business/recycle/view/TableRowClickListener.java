/*
 * Row-level counterpart of the cell listener: sends the clicked row's Integer tag to the table's
 * clickListener, if one is set.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.view.View;

class TableRowClickListener implements View.OnClickListener {

	final UITableView table;

	TableRowClickListener(UITableView table) {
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
