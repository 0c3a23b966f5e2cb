package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

/**
 * 轮询热点状态的任务。
 */
class HotspotPollTask implements Runnable {

	final HotspotManager manager;

	HotspotPollTask(final HotspotManager manager) {
		this.manager = manager;
	}
	@Override
	/**
	 * 轮询确认热点是否真正开启成功。
	 */
	public void run() {
		// Each run counts toward maxRetries. It succeeds if there is any IPv4 address while the AP
		// reports enabled, or if the address is the hotspot's (192.168.43.1, or the setting
		// dalbemex.ap.address). Otherwise it re-posts after 1 s until the limit reports failure.
		manager.retryCount++;

		String ipStr = IpAddressHelper.getLocalIpAddress();

		if (ipStr != null && manager.isHotspotEnabled()) {
			manager.reportResult(true);
		} else if (ipStr != null && ipStr.equals(System.getProperty("dalbemex.ap.address", "192.168.43.1"))) {
			manager.reportResult(true);
		} else {
			if (manager.retryCount >= HotspotManager.maxRetries) {
				manager.reportResult(false);
			} else {
				manager.handler.postDelayed(manager.pollTask, 1000);
			}
		}
	}
}
