package com.qihoo360.mobilesafe.businesscard.media;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

/**
 * A document file (e-book, PDF, text ...) to send. The flag marks where it came from: "oo" for a
 * file the user picked from the storage.
 */
public class BookItem implements SelectableItem {
	private String path;
	private String name;
	private long size;
	private long time;
	private String flag;
	private boolean checked;

	public void setTag(String flag) {
		this.flag = flag;
	}

	public String getFlag() {
		return flag;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	@Override
	public void setChecked(boolean b) {
		this.checked = b;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public String getPath() {
		return path;
	}
}
