/*
 * Forwards a finished row's transfer action to the list view's item-finished listener, doing
 * nothing when no listener is registered.
 */
package com.qihoo360.transfer.ui.view;

class AdapterItemListener implements OnTransferFinishedListener {
	final FinishedItemAdapter adapter;
	
	AdapterItemListener(FinishedItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onTransferAction(XUITransferFinishedItem item) {
		if (adapter.listView.listener != null) {
			adapter.listView.listener.onItemFinished(item);
		}
	}
}
