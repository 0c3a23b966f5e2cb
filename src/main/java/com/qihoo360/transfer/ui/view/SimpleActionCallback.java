/*
 * Single callback invoked when the user confirms an action.
 */
package com.qihoo360.transfer.ui.view;

public interface SimpleActionCallback {

	void onConfirm();
}
