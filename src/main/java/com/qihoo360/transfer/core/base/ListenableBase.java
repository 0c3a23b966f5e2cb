package com.qihoo360.transfer.core.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the services that keep a list of listeners. Subclasses walk listeners to notify them.
 */
public class ListenableBase {

	public List listeners = new ArrayList();

	public void addListener(Object listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	/**
	 * Drops every listener.
	 */
	public void clearItems() {
		listeners.clear();
	}
}
