/*
 * Passes a row's transfer action straight to the list view's item-finished listener, and skips it
 * when none is registered.
 */
package com.qihoo360.transfer.ui.view;

class ListItemForwarder implements OnTransferFinishedListener {
	final XUITransferFinishedListView listView;
	
	ListItemForwarder(XUITransferFinishedListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void onTransferAction(XUITransferFinishedItem item) {
		if (listView.listener != null) {
			listView.listener.onItemFinished(item);
		}
	}
}
