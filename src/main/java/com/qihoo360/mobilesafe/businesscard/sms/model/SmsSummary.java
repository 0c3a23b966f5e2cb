package com.qihoo360.mobilesafe.businesscard.sms.model;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

/**
 * Stands for the whole exported SMS archive in the send lists: getSize reports the message count.
 */
public class SmsSummary implements SelectableItem {
	private long count;
	private boolean checked = true;

	public void setCount(long count) {
		this.count = count;
	}

	public long getCount() {
		return count;
	}

	@Override
	public void setChecked(boolean b) {
		checked = b;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public long getSize() {
		return count;
	}

	@Override
	public String getPath() {
		return null;
	}
}
