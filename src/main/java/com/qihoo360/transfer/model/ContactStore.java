package com.qihoo360.transfer.model;

import java.util.List;

/**
 * Store of received apps waiting to be installed, keyed by package name.
 */
public interface ContactStore {

	/**
	 * Listener form that only wants to hear that a load (notifyRefresh) or a refresh
	 * (notifyRefreshFinished) has finished.
	 */
	interface StoreListener extends ChangeListener {

		void notifyRefresh();

		void notifyRefreshFinished();

		@Override
		default void onAdded(ContactStore store) {
			notifyRefresh();
		}

		@Override
		default void onRemoved(ContactStore store) {
			notifyRefreshFinished();
		}
	}

	AppInfo findItem(String id);

	void clearItems();

	void addEntry(com.qihoo360.mobilesafe.businesscard.app.model.AppInfo info);

	void addListener(ChangeListener listener);

	void addListener(Object listener);

	com.qihoo360.mobilesafe.businesscard.app.model.AppInfo findEntry(String id);

	void load();

	void removeListener(ChangeListener listener);

	void removeListener(Object listener);

	boolean isLoaded();

	void refresh();

	void save();

	List getItems();

	void close();
}
