/*
 * Broadcast receiver that, for each intent it gets, refreshes the service's network type and asks
 * the service to start downloads again.
 */
package com.qihoo360.transfer.change.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.change.ChangeUtils;

class NetChangeReceiver extends BroadcastReceiver {
	final ChangeService service;

	NetChangeReceiver(ChangeService net) {
		this.service = net;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored in a static field, so every reader of ChangeService.networkType sees the new
		// value.
		ChangeService.networkType = ChangeUtils.getNetworkType(service
				.getApplicationContext());
		Log.e(ChangeService.TAG, "net change = " + ChangeService.networkType);
		service.startDownloads();
	}
}
