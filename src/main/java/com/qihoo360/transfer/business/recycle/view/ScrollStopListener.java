/*
 * Notified when a polled scroll offset stays the same between two checks.
 */
package com.qihoo360.transfer.business.recycle.view;

public interface ScrollStopListener {
	public void onScrollStop();
}
