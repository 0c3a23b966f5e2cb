/*
 * ServiceConnection whose connect and disconnect callbacks do nothing; ServiceBridge holds one as
 * its connection object.
 */
package com.qihoo360.transfer.recovery;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class StubServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
