/*
 * Receives the primary and secondary actions forwarded from navigation bar clicks.
 */
package com.qihoo360.transfer.business.recycle.view;

public interface NavBarCallback {
	public void onPrimaryAction();
	public void onSecondaryAction();
}
