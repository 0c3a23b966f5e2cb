/*
 * Told of header and option clicks after the row's state is updated.
 */
package com.qihoo360.transfer.business.recycle.view;

public interface OptionRowListener {
	public void onTitleClick(OptionRowView optionRow);
	public void onOptionClick(OptionRowView optionRow);
}
