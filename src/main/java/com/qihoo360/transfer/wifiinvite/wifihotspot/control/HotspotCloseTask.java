/*
 * Runnable that, when run, closes the hotspot through the controller passed to its constructor.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

/**
 * 关闭热点的轻量任务包装。
 */
class HotspotCloseTask implements Runnable {
	HotspotController controller;
	HotspotCloseTask(HotspotController controller) {
		this.controller = controller;
	}

	@Override
	/**
	 * 委托控制器关闭热点。
	 */
	public void run() {
		controller.closeHotspot();
	}
	
}
