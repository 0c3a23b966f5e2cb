/*
 * Receives a finished-transfer row whose transfer action was forwarded.
 */
package com.qihoo360.transfer.ui.view;

public interface OnItemFinishedListener {
	
	public void onItemFinished(XUITransferFinishedItem item);

}
