/*
 * Runnable that calls ReceiveSoftActivity.checkIsInit, so that check can be posted to a handler or
 * run later.
 */
package com.qihoo360.transfer.ui.activity;

class CheckInitTask implements Runnable{
	
	private final ReceiveSoftActivity activity;
	
	CheckInitTask(ReceiveSoftActivity act){
		this.activity = act;
	}
	
	@Override
	public void run() {
		activity.checkIsInit();
	}

}
