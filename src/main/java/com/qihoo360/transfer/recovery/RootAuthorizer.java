package com.qihoo360.transfer.recovery;

import android.content.Context;

/**
 * Root access for installing received apps silently. Root goes through the recovery service
 * bridge: it is available when the bridge is enabled, and granted once the bridge is connected.
 */
public class RootAuthorizer {

	private final NetworkUtils bridgeHelper = new NetworkUtils();

	public static boolean isRootAvailable() {
		return ServiceBridge.enabled;
	}

	/**
	 * Connects the bridge when it is not connected yet.
	 */
	public static boolean isRootGranted(Context context) {
		if (NetworkUtils.isConnected()) {
			return true;
		}
		return NetworkUtils.tryConnect(context);
	}

	/**
	 * Lets go of the helper's waiting dialog.
	 */
	public void release() {
		bridgeHelper.onDestroy();
	}
}
