/*
 * Package-private Binder whose only state is the BackgroundTransferService reference passed at
 * construction.
 */
package com.qihoo360.cloneit;

import android.os.Binder;

class BackgroundTransferBinder extends Binder {
	final BackgroundTransferService service;
	
	BackgroundTransferBinder (BackgroundTransferService service) {
		super();
		this.service =service;
	}
	
}
