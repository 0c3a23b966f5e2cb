/*
 * Tells updateItems whether to check every item, keep each item's current flag, or uncheck every
 * item.
 */
package com.qihoo360.transfer.ui.activity.adapter;

public enum SelectMode {
	All, Part, None
}
