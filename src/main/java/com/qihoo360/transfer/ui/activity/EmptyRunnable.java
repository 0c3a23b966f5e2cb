/*
 * Runnable with an empty run method; posting it performs no work.
 */
package com.qihoo360.transfer.ui.activity;

class EmptyRunnable implements Runnable{
	private final ReceiveSoftActivity activity;
	
	EmptyRunnable(ReceiveSoftActivity act){
		this.activity = act;
	}
	
	@Override
	public void run() {
	}

}
