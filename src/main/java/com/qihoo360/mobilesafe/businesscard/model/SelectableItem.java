/*
 * Lets lists toggle selection and read each item's size and path in the same way.
 */
package com.qihoo360.mobilesafe.businesscard.model;

public interface SelectableItem {
	public void setChecked(boolean b);
	public boolean isChecked();
	public long getSize();
	public String getPath();
}
