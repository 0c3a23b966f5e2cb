/*
 * Runnable that asks ReceiveSoftActivity to show the continue-install confirmation dialog, but
 * only while autoInstallAppWorking is true and autoInstallState is false.
 */
package com.qihoo360.transfer.ui.activity;

class AutoInstallContinueTask implements Runnable{
	private final ReceiveSoftActivity activity;
	
	AutoInstallContinueTask(ReceiveSoftActivity act){
		this.activity = act;
	}

	@Override
	public void run() {
		if (!activity.autoInstallState && activity.autoInstallAppWorking) {
            activity.onShowContinueInstallConfirmDialog();
        }
	}

}
