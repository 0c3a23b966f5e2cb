package com.qihoo360.transfer.model;

/**
 * Told when a ContactStore has finished loading (onAdded) or refreshing (onRemoved).
 */
public interface ChangeListener {

	void onAdded(ContactStore store);

	void onRemoved(ContactStore store);
}
