/*
 * Binding callbacks for ChangeManager: on connect it takes the ChangeService from the local
 * ServiceBinder, hands over any parked header, and only then sets bound, so bound turns true only
 * once service is set.
 */
package com.qihoo360.transfer.change.net;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ChangeServiceConnection implements ServiceConnection
{
	final ChangeManager owner;

	ChangeServiceConnection(ChangeManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		 ServiceBinder b = (ServiceBinder) binder;
		 owner.service = b.getService();
		if(owner.connecting == true){
		}

		if(owner.pendingUrl != null){
			owner.service.setHeader(owner.pendingUrl);
			owner.pendingUrl = null;
		}

		owner.bound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		owner.bound = false;
	}
}
