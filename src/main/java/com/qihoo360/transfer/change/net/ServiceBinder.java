/*
 * Binder that gives a bound client the ChangeService it was created with.
 */
package com.qihoo360.transfer.change.net;

import android.os.Binder;

public class ServiceBinder extends Binder {
	public ServiceBinder(ChangeService changeService) {
		this.service = changeService;
	}

	final ChangeService service;

	public ChangeService getService() {
		return service;
	}
}
