/*
 * Binder that carries an AnchorService reference for bound clients.
 */
package com.qihoo360.cloneit;

import android.os.Binder;

public class AnchorBinder extends Binder {
	final AnchorService service;
	
	public AnchorBinder (AnchorService service) {
		super();
		this.service =service;
	}
	
}
