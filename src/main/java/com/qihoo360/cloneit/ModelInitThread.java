/*
 * Thread that asks the device-info holder for verified device info; TransferApplication.onCreate
 * starts it so this lookup stays off the main thread.
 */
package com.qihoo360.cloneit;

import com.qihoo360.transfer.business.recycle.model.ServiceLocator;

class ModelInitThread extends Thread {

	private final TransferApplication application;

	public ModelInitThread(TransferApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		ServiceLocator.getDeviceInfoHolder(TransferApplication.getInstance()).getVerifiedDeviceInfo();
	}
}
