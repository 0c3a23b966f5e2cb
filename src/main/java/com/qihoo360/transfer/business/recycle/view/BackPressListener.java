/*
 * Single callback, onBack, which LoadingDialog invokes before its default back handling.
 */
package com.qihoo360.transfer.business.recycle.view;

public interface BackPressListener {
	public void onBack();
}
